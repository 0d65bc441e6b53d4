/*
 * Test helpers that drive the app under Robolectric the way a user would, starting from the
 * launcher intent and following each intent a screen starts. The main looper runs posted work only
 * when idle advances its clock, so every step that taps or launches something waits a fixed time
 * afterwards. launchMain chains launchSplash, a one-second wait and follow. openAction adds
 * openExposition and pressGo, then follows the resulting intent. The extension helpers look up
 * toolbars, pager pages and the current fragment on whichever activity they are called on.
 */
package es.garlevel.exploriaciencia

import android.app.Activity
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Looper
import android.view.View
import android.widget.ImageButton
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import es.garlevel.exploriaciencia.data.models.Exposition
import es.garlevel.exploriaciencia.data.repositories.ExpositionsRepository
import es.garlevel.exploriaciencia.presentation.activities.MainActivity
import es.garlevel.exploriaciencia.presentation.activities.SplashActivity
import es.garlevel.exploriaciencia.presentation.fragments.ExpositionFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowNetworkInfo
import java.time.Duration

/** Drives the app as a user would: from the launcher, through the intents its screens start. */
object AppFlow {
    /**
     * A getter rather than a stored value, so each call returns the application of the test that
     * is running.
     */
    val app get() = RuntimeEnvironment.getApplication()

    /**
     * Advances the main looper's clock by ms and runs every task due by then. The default of 0
     * runs only tasks that are already due.
     */
    fun idle(ms: Long = 0) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))
    }

    /**
     * Replaces the active network on the shadowed ConnectivityManager. With null,
     * ConnectivityUtils.isConnectedToNetwork sees a null activeNetworkInfo and answers false.
     */
    fun setNetwork(connected: Boolean) {
        val manager = app.getSystemService(ConnectivityManager::class.java)
        // A connected Wi-Fi entry, so isConnected on it returns true.
        val wifi = ShadowNetworkInfo.newInstance(
            NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED
        )
        // Connected maps to the Wi-Fi entry and disconnected maps to no active network at all.
        shadowOf(manager).setActiveNetworkInfo(if (connected) wifi else null)
    }

    fun launchSplash(): ActivityController<SplashActivity> {
        // The launcher intent comes from the manifest, and the non-null assertion fails the test
        // if the package declares none.
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        // Checks that launching starts at the splash screen, as it does for a user.
        assertEquals(SplashActivity::class.java.name, intent.component!!.className)
        // setup drives the activity through create, start and resume.
        return Robolectric.buildActivity(SplashActivity::class.java, intent).setup()
    }

    /** The intent that [from] started last, checked to be for [target]. */
    fun started(from: Activity, target: Class<*>): Intent {
        // nextStartedActivity removes the most recent started intent from the shadow, so each
        // intent can be read only once. With none, the null class name fails the assertion.
        val intent = shadowOf(from).nextStartedActivity
        assertEquals(target.name, intent?.component?.className)
        return intent
    }

    /**
     * Building the target from the intent that was actually started passes its extras on, and the
     * 400 ms wait lets the new screen's posted work run.
     */
    fun <T : Activity> follow(from: Activity, target: Class<T>): T =
        Robolectric.buildActivity(target, started(from, target)).setup().get().also { idle(400) }

    fun launchMain(): MainActivity {
        val splash = launchSplash().get()
        // The splash opens the main screen only after about a second (StartTest pins it between
        // 990 and 1040 ms), so 1000 ms is enough.
        idle(1000)
        return follow(splash, MainActivity::class.java)
    }

    /** Taps the card at [position] of the home list and waits for its detail. */
    fun openExposition(main: MainActivity, position: Int): Exposition {
        // The list lives in the home fragment, so this only works while home is shown.
        val list = main.findViewById<RecyclerView>(R.id.expositionList)
        // Scrolling first makes the card at position get bound; otherwise
        // findViewHolderForAdapterPosition returns null and the non-null assertion fails.
        list.scrollToPosition(position)
        idle()
        list.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        // 600 ms lets the click's fragment transaction run before the detail is checked.
        idle(600)
        assertTrue(main.currentFragment() is ExpositionFragment)
        // Returns the repository's entry at the same index. This matches the card only while no
        // search has filtered the list.
        return ExpositionsRepository.shared().allExpositions[position]
    }

    /**
     * Taps the detail's main button; callers then read the intent it started.
     */
    fun pressGo(activity: Activity) {
        activity.findViewById<View>(R.id.goExpositionButton).performClick()
        idle()
    }

    /** From the home list, the activity that the button of the exposition at [position] opens. */
    fun <T : Activity> openAction(position: Int, target: Class<T>): T {
        // Each call launches its own splash and main screen.
        val main = launchMain()
        openExposition(main, position)
        pressGo(main)
        return follow(main, target)
    }

    /**
     * Clicks and waits 400 ms, so page changes and started intents are visible afterwards.
     */
    fun click(view: View) {
        view.performClick()
        idle(400)
    }

    /** The intent of the Custom Tab that [from] opened last. */
    fun customTab(from: Activity): Intent = shadowOf(from).nextStartedActivity.also {
        // Only the action is checked, so any VIEW intent passes; callers compare its data and
        // extras themselves.
        assertEquals(Intent.ACTION_VIEW, it.action)
    }

    /**
     * Finds the navigation button as the ImageButton child showing navigationIcon. first throws if
     * the toolbar has no such child.
     */
    fun Toolbar.clickNavigation() {
        (0 until childCount).map { getChildAt(it) }.first { it is ImageButton && it.drawable === navigationIcon }.performClick()
    }

    /** The view of the pager's page at [position]. */
    fun FragmentActivity.page(position: Int): View =
        supportFragmentManager.findFragmentByTag("android:switcher:${R.id.contentViewPager}:$position")!!.requireView()

    /**
     * Null when nothing is in the fragment container.
     */
    fun FragmentActivity.currentFragment() = supportFragmentManager.findFragmentById(R.id.fragmentContainer)
}
