/*
 * Robolectric tests of the maths route. Card 0's button opens SliderMathsActivity, whose pager
 * shows one page for each entry of the content string arrays. Its buttons step through the pages
 * or open Custom Tabs, and its route button opens MathsMapActivity, whose own button opens a map
 * link.
 */
package es.garlevel.exploriaciencia

import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.browser.customtabs.CustomTabsIntent
import androidx.core.content.ContextCompat
import androidx.viewpager.widget.ViewPager
import com.google.android.material.appbar.MaterialToolbar
import es.garlevel.exploriaciencia.AppFlow.clickNavigation
import es.garlevel.exploriaciencia.AppFlow.click
import es.garlevel.exploriaciencia.AppFlow.customTab
import es.garlevel.exploriaciencia.AppFlow.follow
import es.garlevel.exploriaciencia.AppFlow.idle
import es.garlevel.exploriaciencia.AppFlow.openAction
import es.garlevel.exploriaciencia.AppFlow.page
import es.garlevel.exploriaciencia.AppFlow.pressGo
import es.garlevel.exploriaciencia.presentation.activities.MathsMapActivity
import es.garlevel.exploriaciencia.presentation.activities.SliderMathsActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MathsRouteTest {

    /**
     * A fresh launch for each test; the views below are looked up once because this activity is
     * not replaced.
     */
    private val slider = openAction(0, SliderMathsActivity::class.java)
    private val pager = slider.findViewById<ViewPager>(R.id.contentViewPager)
    private val left = slider.findViewById<View>(R.id.leftButton)
    private val right = slider.findViewById<View>(R.id.rightButton)

    private fun text(page: Int, id: Int) = slider.page(page).findViewById<TextView>(id).text.toString()

    @Test
    fun theSliderStepsThroughTheNinePagesOfTheRoute() {
        val titles = slider.resources.getStringArray(R.array.content_titles)
        // 9 pages, one for each entry of content_titles.
        assertEquals(9, pager.adapter!!.count)
        assertEquals(titles[0], text(0, R.id.contentTitle))
        assertEquals(slider.resources.getStringArray(R.array.content_descriptions)[0], text(0, R.id.contentDescription))
        assertEquals(slider.getString(R.string.start_route), text(0, R.id.startButton))
        val image = slider.page(0).findViewById<ImageView>(R.id.contentImage).drawable as BitmapDrawable
        // Pins the page-0 image by the colour of its top-left pixel.
        assertEquals(0xFF1B5E7A.toInt(), image.bitmap.getPixel(0, 0))
        assertEquals(View.GONE, left.visibility)

        // The start button on page 0 moves the pager to page 1, where the left button appears.
        click(slider.page(0).findViewById(R.id.startButton))
        assertEquals(1, pager.currentItem)
        assertEquals(View.VISIBLE, left.visibility)
        // 7 right clicks go from page 1 to 8, the last page, where the right button hides.
        repeat(7) { click(right) }
        assertEquals(8, pager.currentItem)
        assertEquals(titles[8], text(8, R.id.contentTitle))
        assertEquals(View.GONE, right.visibility)
        click(left)
        assertEquals(7, pager.currentItem)
        assertEquals(View.VISIBLE, right.visibility)

        // On page 7 the start button reads view_360 and opens that page's entry of contents_urls.
        assertEquals(slider.getString(R.string.view_360), text(7, R.id.startButton))
        click(slider.page(7).findViewById(R.id.startButton))
        assertEquals(slider.resources.getStringArray(R.array.contents_urls)[7], customTab(slider).dataString)
    }

    @Test
    fun theRouteButtonOpensTheMapWhoseButtonOpensTheMapLink() {
        // The route button on page 0 leads to the map activity instead of another page.
        click(slider.page(0).findViewById(R.id.startRouteButton))
        val map = follow(slider, MathsMapActivity::class.java)
        // In light mode the status bar takes dark icons and the content stays laid out under it
        val layout = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        // Masking with all four flags keeps only these four, so equality means both layout flags
        // are set and neither hiding flag is.
        val hiding = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_FULLSCREEN
        assertEquals(layout, map.window.decorView.systemUiVisibility and (layout or hiding))
        // The map button opens a Custom Tab with a maps_blue toolbar.
        click(map.findViewById(R.id.googleMapsButton))
        val tab = customTab(map)
        assertEquals("https://goo.gl/maps/JnUyPo64pdE2", tab.dataString)
        assertEquals(ContextCompat.getColor(map, R.color.maps_blue), tab.getIntExtra(CustomTabsIntent.EXTRA_TOOLBAR_COLOR, 0))
        // The toolbar's navigation icon finishes the map activity.
        map.findViewById<MaterialToolbar>(R.id.toolbar).clickNavigation()
        assertTrue(map.isFinishing)
    }
}
