/*
 * Robolectric tests of the garden exposition. Card 1's button opens GardenActivity, which has one
 * tab and pager page for each entry of gardenExpositions. Pressing the button on the selected tab
 * starts SliderGardenActivity with that tab's index. The slider's buttons then step through that
 * route's pages.
 */
package es.garlevel.exploriaciencia

import android.view.View
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import es.garlevel.exploriaciencia.AppFlow.click
import es.garlevel.exploriaciencia.AppFlow.customTab
import es.garlevel.exploriaciencia.AppFlow.follow
import es.garlevel.exploriaciencia.AppFlow.idle
import es.garlevel.exploriaciencia.AppFlow.openAction
import es.garlevel.exploriaciencia.AppFlow.page
import es.garlevel.exploriaciencia.AppFlow.pressGo
import es.garlevel.exploriaciencia.AppFlow.started
import es.garlevel.exploriaciencia.data.repositories.ExpositionsRepository
import es.garlevel.exploriaciencia.presentation.activities.GardenActivity
import es.garlevel.exploriaciencia.presentation.activities.SliderGardenActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class GardenTest {

    /**
     * A fresh launch for each test, built when JUnit creates the instance.
     */
    private val garden = openAction(1, GardenActivity::class.java)
    private val tabs = garden.findViewById<TabLayout>(R.id.tabLayout)

    /**
     * Selecting a tab moves the pager to that tab's page, so the button opens the chosen route.
     */
    private fun openRoute(tab: Int): SliderGardenActivity {
        tabs.getTabAt(tab)!!.select()
        idle(400)
        pressGo(garden)
        return follow(garden, SliderGardenActivity::class.java)
    }

    @Test
    fun eachGardenRouteHasItsTabAndTheButtonOpensTheSelectedOne() {
        val routes = ExpositionsRepository.shared().gardenExpositions
        assertEquals(2, tabs.tabCount)
        // The tab labels end with a space, and the assertion expects it.
        assertEquals(listOf("RUTA 1 ", "RUTA 2 "), (0..1).map { tabs.getTabAt(it)!!.text.toString() })
        assertEquals(routes[0].title, garden.page(0).findViewById<TextView>(R.id.expositionTitle).text)

        tabs.getTabAt(1)!!.select()
        idle(400)
        assertEquals(1, garden.findViewById<ViewPager>(R.id.contentViewPager).currentItem)
        assertEquals(routes[1].title, garden.page(1).findViewById<TextView>(R.id.expositionTitle).text)
        pressGo(garden)
        // The route index travels in the POSITION extra. The default of -1 makes a missing extra
        // fail the assertion.
        assertEquals(1, started(garden, SliderGardenActivity::class.java).getIntExtra(SliderGardenActivity.POSITION, -1))
    }

    @Test
    fun theRouteSliderShowsTheSelectedRoutesPages() {
        val slider = openRoute(1)
        val pager = slider.findViewById<ViewPager>(R.id.contentViewPager)
        val left = slider.findViewById<View>(R.id.leftButton)
        val right = slider.findViewById<View>(R.id.rightButton)
        // Route 2 (index 1) has 7 pages; route 1 has 4, as the last line checks.
        assertEquals(7, pager.adapter!!.count)
        val titles = slider.resources.getStringArray(R.array.garden_2_titles)
        assertEquals(titles[0], slider.page(0).findViewById<TextView>(R.id.contentGardenTitle).text)
        // The left button is hidden on the first page.
        assertEquals(View.GONE, left.visibility)

        // The start button on page 0 moves the pager to page 1 instead of leaving the screen.
        click(slider.page(0).findViewById(R.id.startGardenButton))
        assertEquals(1, pager.currentItem)
        val button = slider.page(1).findViewById<TextView>(R.id.startGardenButton)
        // On page 1 the same button reads view_360 and opens a Custom Tab.
        assertEquals(slider.getString(R.string.view_360), button.text)
        click(button)
        assertEquals("https://foundation.example/wp-content/exploria-ciencia/22650002/", customTab(slider).dataString)

        // Starting from page 1, 5 right clicks reach page 6, the last one, where the right button
        // hides.
        repeat(5) { click(right) }
        assertEquals(6, pager.currentItem)
        assertEquals(titles[6], slider.page(6).findViewById<TextView>(R.id.contentGardenTitle).text)
        assertEquals(View.GONE, right.visibility)
        // 6 left clicks go from 6 back to 0, where left hides again and right shows.
        repeat(6) { click(left) }
        assertEquals(0, pager.currentItem)
        assertEquals(View.GONE, left.visibility)
        assertEquals(View.VISIBLE, right.visibility)

        slider.finish()
        // Route 1 reuses the same garden activity, and its slider has 4 pages.
        assertEquals(4, openRoute(0).findViewById<ViewPager>(R.id.contentViewPager).adapter!!.count)
    }
}
