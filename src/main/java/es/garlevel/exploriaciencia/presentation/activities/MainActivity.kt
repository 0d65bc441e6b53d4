/*
 * Hosts the app's single fragment container beneath a navigation drawer, toolbar and search view.
 * Home is loaded only when there is no saved state, so fragments restored after recreation are
 * kept. A drawer pick does one of two things: it swaps the container's fragment and empties the
 * back stack, or it only opens a web page. Back presses unwind in a fixed order: the open drawer,
 * then the open search, then a return to home, and finally the default handling. Other screens
 * navigate through setNavFragment and switch the action bar on or off, which is shown for home and
 * hidden for expositions.
 */
package es.garlevel.exploriaciencia.presentation.activities

import android.graphics.Color
import android.os.Bundle
import android.os.Parcelable
import android.view.MenuItem
import android.view.View
import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import com.ferfalk.simplesearchview.SimpleSearchView
import es.garlevel.exploriaciencia.R
import es.garlevel.exploriaciencia.data.repositories.ExpositionsRepository
import es.garlevel.exploriaciencia.presentation.fragments.ExpositionFragment
import es.garlevel.exploriaciencia.presentation.fragments.HomeFragment
import es.garlevel.exploriaciencia.presentation.utils.ViewUtils
import es.garlevel.exploriaciencia.presentation.utils.VisibilityUtils
import es.garlevel.exploriaciencia.utils.BrowserUtils
import es.garlevel.exploriaciencia.utils.PrintUtils
import kotlinx.android.synthetic.main.activity_main.*

class MainActivity : BaseAppCompatActivity() {

    //Saved state
    var savedRecyclerLayoutState: Parcelable? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        // Runs on every creation, unlike the block below, so the transparent status bar with white
        // icons is reapplied after recreation.
        ViewUtils.setStatusBarTransparent(this, whiteStatusBarIcons = true)
        // Only on first creation
        if (savedInstanceState == null) {
            supportActionBar?.title = getString(R.string.app_name)
            showActionBar()

            // Fragment transaction
            setFragment(HomeFragment.newInstance(), HomeFragment.TITLE, false)
        }

        // Views are new on every creation, so the toolbar, drawer and listeners are wired each
        // time and not only on first launch.
        init()
    }

    override fun onBackPressed() {
        PrintUtils.print("supportFragmentManager.backStackEntryCount: ${supportFragmentManager.backStackEntryCount}")
        // close drawer if it is opened
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START)
        } else {
            if (searchView?.isSearchOpen == true) {
                // close search if it is opened
                searchView?.closeSearch()
            } else {
                val checkedMenuItem = navigation_view.checkedItem
                // Returns to home instead of leaving when a non-home screen sits at the bottom of
                // the stack; a null checked item counts as not home. Example: an exposition picked
                // from the drawer leaves the back stack at 0, so back shows home, and a second
                // back reaches super.
                if (checkedMenuItem?.itemId != R.id.menu_home && supportFragmentManager.backStackEntryCount == 0) {
                    supportActionBar?.title = getString(R.string.app_name)
                    showActionBar()
                    // Fragment transaction
                    setFragment(HomeFragment.newInstance(), HomeFragment.TITLE, false)
                    clearBackStack()

                    // Both calls mark home as checked so the next back press from home takes the
                    // default path.
                    navigation_view?.setCheckedItem(R.id.menu_home)
                    navigation_view.checkedItem?.isChecked = true

                    drawer.closeDrawer(GravityCompat.START)
                } else {
                    // With entries on the back stack this pops the top one; with none it finishes
                    // the activity.
                    super.onBackPressed()
                }
            }
        }
    }

    //region Private methods
    private fun init() {
        initToolbar()
        initDrawer()
        initListeners()
    }

    private fun initToolbar() {
        setSupportActionBar(toolbar)
        searchView?.setBackIconAlpha(1.0f)
        searchView?.setIconsAlpha(1.0f)
    }

    private fun initDrawer() {
        // Synchronize navigation state
        val toggle = ActionBarDrawerToggle(
            this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close
        )
        // Forwards each drawer event to the toggle so its icon follows the drawer, and hides the
        // soft keyboard whenever the drawer finishes opening.
        drawer.addDrawerListener(object : DrawerLayout.DrawerListener {
            override fun onDrawerStateChanged(newState: Int) {
                toggle.onDrawerStateChanged(newState)
            }

            override fun onDrawerSlide(drawerView: View, slideOffset: Float) {
                toggle.onDrawerSlide(drawerView, slideOffset)
            }

            override fun onDrawerClosed(drawerView: View) {
                toggle.onDrawerClosed(drawerView)
            }

            override fun onDrawerOpened(drawerView: View) {
                toggle.onDrawerOpened(drawerView)
                ViewUtils.hideKeyboard(this@MainActivity)
            }
        })
        drawer.addDrawerListener(toggle)
        // Aligns the toggle icon with the drawer's current open or closed state.
        toggle.syncState()

        // Set app version
        val version = navigation_view.menu.findItem(R.id.menu_version)
        // Fills the version item's title from the version format string with two fixed arguments;
        // nothing happens if the menu lacks that item.
        version?.title = getString(R.string.version, "1.0", "6")
    }

    private fun initListeners() {
        // The returned Boolean tells the navigation view whether to show the tapped item as
        // selected.
        navigation_view?.setNavigationItemSelectedListener {
            return@setNavigationItemSelectedListener navigationItemSelected(it)
        }
    }

    // Home and exposition items set a fragment. The three link items only open a browser page and
    // leave fragment null, so the method returns false and the link item is not shown as selected.
    private fun navigationItemSelected(menuItem: MenuItem): Boolean {

        // Starts as the tapped item's title; only home replaces it with the app name before it
        // becomes the toolbar title.
        var drawerTitle: CharSequence? = menuItem.title
        var fragment: Fragment? = null
        var emptyBackStack = false

        when (menuItem.itemId) {
            R.id.menu_home -> {
                drawer.closeDrawer(GravityCompat.START)
                drawerTitle = getString(R.string.app_name)
                fragment = HomeFragment.newInstance()
                showActionBar()
                emptyBackStack = true
            }
            R.id.menu_team -> {
                BrowserUtils.loadWebPage(this, "https://foundation.example/nuestro-equipo/")
                drawer.closeDrawer(GravityCompat.START)
            }
            R.id.menu_foundation -> {
                BrowserUtils.loadWebPage(this, "https://foundation.example/la-fundacion/")
                drawer.closeDrawer(GravityCompat.START)
            }
            R.id.menu_contact -> {
                BrowserUtils.loadWebPage(this, "https://foundation.example/contacto/")
                drawer.closeDrawer(GravityCompat.START)
            }
            else -> {
                // Exposition menu items use the exposition id as their item id, and the match is
                // stored as the repository's current exposition before ExpositionFragment is
                // created. If no exposition matches, null is stored.
                ExpositionsRepository.shared().current =
                    ExpositionsRepository.shared().allExpositions.find { it.id == menuItem.itemId }
                drawer.closeDrawer(GravityCompat.START)
                hideActionBar()
                fragment = ExpositionFragment.newInstance()
                emptyBackStack = true
            }
        }

        return if (fragment != null) {
            //Fragment transaction
            setFragment(fragment, menuItem.title.toString(), false)
            if (emptyBackStack) {
                // Every branch that sets a fragment also sets emptyBackStack, so the back stack is
                // always emptied here.
                clearBackStack()
            }
            // Close the navigation drawer
            menuItem.isChecked = true
            drawer.closeDrawer(GravityCompat.START)

            // Toolbar
            toolbar?.title = drawerTitle
            closeSearchView()
            true
        } else {
            // Search is closed on every selection, including the link items.
            closeSearchView()
            false
        }
    }

    // The range is computed once, so one pop is queued for each entry present at the call.
    // popBackStack is asynchronous, so the entries leave only when the fragment manager runs its
    // pending operations.
    private fun clearBackStack() {
        //Clear back stack
        for (i in 0 until supportFragmentManager.backStackEntryCount) {
            supportFragmentManager.popBackStack()
        }
    }

    // Replaces whatever occupies fragmentContainer and tags the new fragment with title. The
    // drawer view goes to animHideView before the transaction and to animShowView with force after
    // it, and invalidateOptionsMenu lets the options menu be rebuilt for the new screen.
    private fun setFragment(fragment: Fragment, title: String, addToBackStack: Boolean) {
        VisibilityUtils.animHideView(drawer)

        // Only with addToBackStack can back undo the replacement.
        if (addToBackStack) {
            supportFragmentManager
                .beginTransaction()
                .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                .replace(R.id.fragmentContainer, fragment, title)
                .addToBackStack(null)
                .commit()
        } else {
            supportFragmentManager
                .beginTransaction()
                .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                .replace(R.id.fragmentContainer, fragment, title)
                .commit()
        }

        invalidateOptionsMenu()
        VisibilityUtils.animShowView(drawer, force = true)
    }
    //endregion

    //region Public methods
    fun setNavFragment(fragment: Fragment, title: String, menuId: Int) {
        // Lets other screens switch the main content to a drawer destination: the action bar is
        // hidden, the back stack emptied and the item with menuId checked. An unknown menuId
        // leaves the drawer selection unchanged.
        hideActionBar()
        setFragment(fragment, title, false)
        clearBackStack()
        navigation_view?.menu?.findItem(menuId)?.isChecked = true
        drawer.closeDrawer(GravityCompat.START)
    }

    fun getSearchView(): SimpleSearchView? {
        return searchView
    }

    fun closeSearchView() {
        searchView?.closeSearch()
    }

    fun hideActionBar() {
        // Hides at once with GONE, while showActionBar animates the app bar back in.
        appBarLayout?.visibility = View.GONE
        supportActionBar?.hide()
    }

    fun showActionBar() {
        VisibilityUtils.animShowView(appBarLayout)
        supportActionBar?.show()
        // The status bar is reset to transparent each time the action bar returns.
        window?.statusBarColor = Color.TRANSPARENT
    }
    //endregion
}
