/*
 * Robolectric tests of the exposition detail inside MainActivity. Some tests reach it by tapping a
 * home card with AppFlow; others set ExpositionsRepository.shared().current and call
 * setNavFragment directly. They check which texts and views the detail shows, how its back button
 * and an empty current entry return to home, and which intent its button starts for each kind of
 * exposition.
 */
package es.garlevel.exploriaciencia

import android.view.View
import android.widget.TextView
import androidx.browser.customtabs.CustomTabsIntent
import androidx.core.content.ContextCompat
import com.google.android.material.appbar.MaterialToolbar
import es.garlevel.exploriaciencia.AppFlow.clickNavigation
import es.garlevel.exploriaciencia.AppFlow.currentFragment
import es.garlevel.exploriaciencia.AppFlow.customTab
import es.garlevel.exploriaciencia.AppFlow.idle
import es.garlevel.exploriaciencia.AppFlow.launchMain
import es.garlevel.exploriaciencia.AppFlow.openExposition
import es.garlevel.exploriaciencia.AppFlow.pressGo
import es.garlevel.exploriaciencia.AppFlow.started
import es.garlevel.exploriaciencia.data.models.Exposition
import es.garlevel.exploriaciencia.data.repositories.ExpositionsRepository
import es.garlevel.exploriaciencia.presentation.activities.GardenActivity
import es.garlevel.exploriaciencia.presentation.activities.SliderMathsActivity
import es.garlevel.exploriaciencia.presentation.fragments.ExpositionFragment
import es.garlevel.exploriaciencia.presentation.fragments.HomeFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class ExpositionTest {

    /**
     * JUnit creates a new instance for each test, so every test runs its own launch from splash to
     * main.
     */
    private val main = launchMain()

    /**
     * Both helpers look views up in the activity, which finds them inside whichever fragment is
     * currently shown.
     */
    private fun text(id: Int) = main.findViewById<TextView>(id).text.toString()
    private fun visibility(id: Int) = main.findViewById<View>(id).visibility

    @Test
    fun tappingACardShowsItsDetailAndBackReturns() {
        // Card 0 is the maths route; its detail shows the description and hides the gradient.
        val maths = openExposition(main, 0)
        assertEquals(maths.title, text(R.id.expositionTitle))
        assertEquals(maths.subtitle, text(R.id.expositionSubTitle))
        assertEquals(maths.description, text(R.id.expositionDescription))
        assertEquals(View.VISIBLE, visibility(R.id.expositionDescription))
        assertEquals(View.GONE, visibility(R.id.gradient))
        // The button label depends on the exposition: go_exposition for card 0 but see_details for
        // card 1.
        assertEquals(main.getString(R.string.go_exposition), text(R.id.goExpositionButton))
        // The toolbar belongs to the fragment's view, so it is looked up there rather than in the
        // activity.
        main.currentFragment()!!.requireView().findViewById<MaterialToolbar>(R.id.toolbar).clickNavigation()
        idle(400)
        assertTrue(main.currentFragment() is HomeFragment)

        openExposition(main, 1)
        assertEquals("EL JARDÍN DE ELENA", text(R.id.expositionTitle))
        assertEquals(main.getString(R.string.see_details), text(R.id.goExpositionButton))
    }

    @Test
    fun aDescriptionEqualToTheSubtitleIsHiddenAndTheGradientShows() {
        // Subtitle and description are equal on purpose; the detail then hides the description.
        // showGradient is true so the gradient view is shown.
        val exposition = Exposition(R.id.menu_geopark, "T", subtitle = "Igual", description = "Igual", showGradient = true)
        // The fragment shows whatever is current in the shared repository, so current has to be
        // set before the fragment is created.
        ExpositionsRepository.shared().current = exposition
        main.setNavFragment(ExpositionFragment.newInstance(), ExpositionFragment.TITLE, R.id.menu_geopark)
        idle(400)
        assertEquals(View.GONE, visibility(R.id.expositionDescription))
        assertEquals(View.VISIBLE, visibility(R.id.gradient))
    }

    @Test
    fun withNoCurrentExpositionTheDetailShowsAnErrorAndGoesBack() {
        // With no current exposition the fragment cannot fill itself in; it shows the error toast
        // and the screen falls back to home.
        ExpositionsRepository.shared().current = null
        main.setNavFragment(ExpositionFragment.newInstance(), ExpositionFragment.TITLE, R.id.menu_geopark)
        idle(400)
        assertEquals(main.getString(R.string.error), ShadowToast.getTextOfLatestToast())
        assertTrue(main.currentFragment() is HomeFragment)
    }

    @Test
    fun theButtonOpensEachKindOfExposition() {
        // Card 4 is a web exposition: its button opens a Custom Tab with the exposition's url and
        // an earth_color toolbar.
        val earth = openExposition(main, 4)
        pressGo(main)
        val tab = customTab(main)
        assertEquals(earth.url, tab.dataString)
        assertEquals(ContextCompat.getColor(main, R.color.earth_color), tab.getIntExtra(CustomTabsIntent.EXTRA_TOOLBAR_COLOR, 0))
        assertEquals(ContextCompat.getColor(main, R.color.white), tab.getIntExtra(CustomTabsIntent.EXTRA_NAVIGATION_BAR_COLOR, 0))
        // Back leaves the detail for home, where the next openExposition can find the list.
        main.onBackPressed()
        idle(400)

        val geopark = openExposition(main, 2)
        pressGo(main)
        val geoparkTab = customTab(main)
        assertEquals(geopark.url, geoparkTab.dataString)
        // The navigation bar colour differs between these two web expositions: white for card 4
        // and web_gray for card 2.
        assertEquals(ContextCompat.getColor(main, R.color.web_gray), geoparkTab.getIntExtra(CustomTabsIntent.EXTRA_NAVIGATION_BAR_COLOR, 0))
        main.onBackPressed()
        idle(400)

        openExposition(main, 0)
        pressGo(main)
        // Cards 0 and 1 start app activities instead of Custom Tabs. Only the target class is
        // checked here; the activities are not built.
        started(main, SliderMathsActivity::class.java)
        main.onBackPressed()
        idle(1400)

        openExposition(main, 1)
        pressGo(main)
        started(main, GardenActivity::class.java)
    }
}
