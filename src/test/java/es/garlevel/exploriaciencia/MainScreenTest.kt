/*
 * Robolectric tests of MainActivity's home screen: the exposition list, searching from the
 * toolbar, the navigation drawer and the order in which back undoes things. Each test starts from
 * a fresh launchMain. Views are looked up again on every access because the fragments they belong
 * to are replaced while the tests run.
 */
package es.garlevel.exploriaciencia

import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.navigation.NavigationView
import es.garlevel.exploriaciencia.AppFlow.currentFragment
import es.garlevel.exploriaciencia.AppFlow.customTab
import es.garlevel.exploriaciencia.AppFlow.idle
import es.garlevel.exploriaciencia.AppFlow.launchMain
import es.garlevel.exploriaciencia.presentation.activities.MainActivity
import es.garlevel.exploriaciencia.presentation.fragments.ExpositionFragment
import es.garlevel.exploriaciencia.presentation.fragments.HomeFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MainScreenTest {

    private val main = launchMain()
    /**
     * Getters rather than stored values, so each access reads the view from the current layout.
     */
    private val list get() = main.findViewById<RecyclerView>(R.id.expositionList)
    private val drawer get() = main.findViewById<DrawerLayout>(R.id.drawer)
    private val navigation get() = main.findViewById<NavigationView>(R.id.navigation_view)
    /**
     * The non-null assertion fails the test if the activity offers no search view.
     */
    private val searchView get() = main.getSearchView()!!

    private fun titleAt(position: Int) =
        list.findViewHolderForAdapterPosition(position)!!.itemView.findViewById<TextView>(R.id.expositionTitle).text.toString()

    /**
     * Setting the text is enough to filter; the wait lets the list update.
     */
    private fun type(text: String) {
        searchView.searchEditText.setText(text)
        idle(400)
    }

    /** Robolectric draws no frames: the drawer's slide moves on only as its scroll is computed. */
    private fun settleDrawer() = repeat(30) {
        // 30 steps of 16 ms give the drawer about 480 ms to finish sliding.
        idle(16)
        drawer.computeScroll()
    }

    private fun select(menuId: Int) {
        // Opening without animation puts the drawer fully open at once; performIdentifierAction
        // then selects the item as a tap would.
        drawer.openDrawer(GravityCompat.START, false)
        navigation.menu.performIdentifierAction(menuId, 0)
        settleDrawer()
    }

    private fun openSearch() {
        // Search opens through the toolbar's menu action, as a tap on its icon would.
        main.findViewById<Toolbar>(R.id.toolbar).menu.performIdentifierAction(R.id.action_search, 0)
        idle()
    }

    @Test
    fun homeListsTheTenExpositions() {
        assertEquals(main.getString(R.string.app_name), main.supportActionBar!!.title)
        assertTrue(main.currentFragment() is HomeFragment)
        assertEquals(10, list.adapter!!.itemCount)
        // The first card is the maths route, in the same order as the repository's catalogue.
        assertEquals("RUTA MATEMÁTICA POR LA GRANADA MONUMENTAL", titleAt(0))
        assertEquals(View.VISIBLE, list.visibility)
        assertEquals(View.GONE, main.findViewById<View>(R.id.noExpositionsText).visibility)
    }

    @Test
    fun searchFiltersByTitleAndClearingRestoresTheList() {
        openSearch()
        assertTrue(searchView.isSearchOpen)
        type("jard")
        assertEquals(1, list.adapter!!.itemCount)
        assertEquals("EL JARDÍN DE ELENA", titleAt(0))

        searchView.searchEditText.setText("zzz")
        // Submitting with the keyboard's search action also filters. With no match the list hides,
        // and the empty image and text show instead.
        searchView.searchEditText.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        idle(400)
        assertEquals(View.GONE, list.visibility)
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.noExpositionsImage).visibility)
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.noExpositionsText).visibility)

        // Clearing the text restores all 10 cards and hides the empty state.
        type("")
        assertEquals(10, list.adapter!!.itemCount)
        assertEquals(View.VISIBLE, list.visibility)
        assertEquals(View.GONE, main.findViewById<View>(R.id.noExpositionsText).visibility)
    }

    @Test
    fun drawerOpensSectionsWebLinksAndShowsTheVersion() {
        val version = navigation.menu.findItem(R.id.menu_version).title.toString()
        // Passing the title as the message means a failure prints the actual version text.
        assertTrue(version, version.contains("1.0") && version.contains("6"))

        // A section item opens its exposition's detail and closes the drawer.
        select(R.id.menu_crystals)
        assertTrue(main.currentFragment() is ExpositionFragment)
        assertEquals("CRISTALES: UN MUNDO POR DESCUBRIR", main.findViewById<TextView>(R.id.expositionTitle).text)
        assertEquals(View.VISIBLE, drawer.visibility)
        assertFalse(drawer.isDrawerOpen(GravityCompat.START))

        select(R.id.menu_home)
        assertTrue(main.currentFragment() is HomeFragment)
        assertEquals(View.VISIBLE, drawer.visibility)
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.appBarLayout).visibility)

        // Team and contact open Custom Tabs without leaving the home fragment.
        select(R.id.menu_team)
        assertEquals("https://foundation.example/nuestro-equipo/", customTab(main).dataString)
        select(R.id.menu_contact)
        assertEquals("https://foundation.example/contacto/", customTab(main).dataString)
        assertTrue(main.currentFragment() is HomeFragment)
    }

    @Test
    fun backClosesTheDrawerThenTheSearchThenReturnsHome() {
        openSearch()
        drawer.openDrawer(GravityCompat.START, false)

        // The first back only closes the drawer and leaves the search open.
        main.onBackPressed()
        settleDrawer()
        assertFalse(drawer.isDrawerOpen(GravityCompat.START))
        assertTrue(searchView.isSearchOpen)

        // The second back closes the search and stays on home.
        main.onBackPressed()
        assertFalse(searchView.isSearchOpen)
        assertTrue(main.currentFragment() is HomeFragment)

        select(R.id.menu_geopark)
        assertTrue(main.currentFragment() is ExpositionFragment)
        // From a section, back returns to home and checks the home item again instead of finishing
        // the activity.
        main.onBackPressed()
        idle(400)
        assertTrue(main.currentFragment() is HomeFragment)
        assertEquals(R.id.menu_home, navigation.checkedItem!!.itemId)
        assertEquals(View.VISIBLE, drawer.visibility)
        assertFalse(main.isFinishing)
    }
}
