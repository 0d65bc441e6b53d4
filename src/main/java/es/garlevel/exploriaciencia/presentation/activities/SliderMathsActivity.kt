/*
 * Shows a slider of content pages, one per entry in the content_titles string array, each built as
 * a ContentFragment from parallel resource arrays and the images list. The pager adapter is
 * attached in a message posted to the pager, and the arrow buttons are refreshed 300 ms later.
 * currentPosition holds the shown page and is updated by the page change listener and by next and
 * previous. updateButtons hides the left arrow on the first page and the right arrow on the last.
 */
package es.garlevel.exploriaciencia.presentation.activities

import android.content.res.Configuration
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.floatingactionbutton.FloatingActionButton
import es.garlevel.exploriaciencia.R
import es.garlevel.exploriaciencia.presentation.fragments.ContentFragment
import es.garlevel.exploriaciencia.presentation.utils.ViewUtils

class SliderMathsActivity : BaseAppCompatActivity() {

    /**
     * Indexed by page position in getItem, so it needs at least as many entries as content_titles
     * has titles, or building that page throws.
     */
    private val images = listOf(
        R.drawable.ruta0, R.drawable.ruta1, R.drawable.ruta2,
        R.drawable.ruta3, R.drawable.ruta4, R.drawable.ruta5,
        R.drawable.ruta6, R.drawable.ruta7, R.drawable.ruta8
    )

    private var mSectionsPagerAdapter: SectionsPagerAdapter? = null
    /**
     * Starts at 0 so the first updateButtons call treats the slider as being on its first page.
     */
    private var currentPosition: Int? = 0

    // ---
    // Lifecycle
    // ---
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_slider)

        // The flag is true for any night-mode bits other than NIGHT_NO, including the undefined
        // value.
        ViewUtils.setStatusBarTransparent(
            this,
            (resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) != Configuration.UI_MODE_NIGHT_NO
        )
        
        init()
    }

    // ---
    // Initialization
    // ---
    private fun init() {
        // The adapter is assigned when the pager handles this posted message, after onCreate has
        // returned.
        findViewById<ViewPager>(R.id.contentViewPager)?.post {
            mSectionsPagerAdapter = SectionsPagerAdapter(supportFragmentManager)
            findViewById<ViewPager>(R.id.contentViewPager)?.adapter = mSectionsPagerAdapter
        }
        initListeners()

        // Runs after the posted adapter assignment, so the arrows reflect page 0 once the pager is
        // populated.
        findViewById<ViewPager>(R.id.contentViewPager)?.postDelayed({ updateButtons() }, 300)
    }

    private fun initListeners() {
        findViewById<MaterialToolbar>(R.id.toolbar)?.setNavigationOnClickListener { onBackPressed() }
        
        findViewById<ViewPager>(R.id.contentViewPager)?.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            // Fires for swipes and for the currentItem changes made in next and previous, keeping
            // currentPosition in step with the pager.
            override fun onPageSelected(position: Int) {
                currentPosition = position
                updateButtons()
            }

            override fun onPageScrollStateChanged(state: Int) = Unit

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) = Unit
        })
        
        findViewById<FloatingActionButton>(R.id.rightButton)?.setOnClickListener { next() }
        findViewById<FloatingActionButton>(R.id.leftButton)?.setOnClickListener { previous() }
    }

    // ---
    // Content Logic
    // ---
    fun updateButtons() {
        // Start is checked before end, so with a single title (lastPosition 0) the left arrow is
        // hidden and the right one shown; with nine titles lastPosition is 8.
        val isStartOfSlider = currentPosition == 0
        val lastPosition = resources.getStringArray(R.array.content_titles).size - 1
        val isEndOfSlider = currentPosition == lastPosition

        when {
            isStartOfSlider -> {
                findViewById<FloatingActionButton>(R.id.leftButton).hide()
                findViewById<FloatingActionButton>(R.id.rightButton).show()
            }
            isEndOfSlider -> {
                findViewById<FloatingActionButton>(R.id.rightButton).hide()
                findViewById<FloatingActionButton>(R.id.leftButton).show()
            }
            else -> {
                findViewById<FloatingActionButton>(R.id.leftButton).show()
                findViewById<FloatingActionButton>(R.id.rightButton).show()
            }
        }
    }

    fun next() {
        if (findViewById<ViewPager>(R.id.contentViewPager)?.currentItem != null) {
            if (findViewById<ViewPager>(R.id.contentViewPager)?.currentItem!! <= resources.getStringArray(R.array.content_titles).size) {
                // ViewPager clamps the requested item to its page range, so on page 8 of 9 asking
                // for 9 leaves it at 8; reading currentItem back stores the clamped value.
                findViewById<ViewPager>(R.id.contentViewPager)?.currentItem = currentPosition!! + 1
                currentPosition = findViewById<ViewPager>(R.id.contentViewPager)?.currentItem
                findViewById<FloatingActionButton>(R.id.leftButton).show()
            }

            // Hides the right arrow once the pager is on the last index (8 when there are nine
            // titles) or beyond.
            if (findViewById<ViewPager>(R.id.contentViewPager)?.currentItem!! >= resources.getStringArray(R.array.content_titles).size - 1) findViewById<FloatingActionButton>(R.id.rightButton).hide()
        }
    }

    // ---
    // Content Logic
    // ---
    private fun previous() {
        if (findViewById<ViewPager>(R.id.contentViewPager)?.currentItem != null) {
            if (findViewById<ViewPager>(R.id.contentViewPager)?.currentItem!! > 0) {
                // Mirrors next: the pager keeps the item at 0 or above and the value actually
                // reached is read back.
                findViewById<ViewPager>(R.id.contentViewPager)?.currentItem = currentPosition!! - 1
                currentPosition = findViewById<ViewPager>(R.id.contentViewPager)?.currentItem
                findViewById<FloatingActionButton>(R.id.rightButton).show()
            }

            // Hides the left arrow when the pager is back on page 0.
            if (findViewById<ViewPager>(R.id.contentViewPager)?.currentItem!! <= 0) findViewById<FloatingActionButton>(R.id.leftButton).hide()
        }
    }

    // ---
    // Inner Classes
    // ---
    inner class SectionsPagerAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

        override fun getItem(position: Int): Fragment {
            val titles = resources.getStringArray(R.array.content_titles)
            val descriptions = resources.getStringArray(R.array.content_descriptions)
            // Only the first page gets the start-route label; every later page gets the 360-view
            // label.
            val buttonLabelTitle = if (position == 0) getString(R.string.start_route) else getString(R.string.view_360)
            val urls = resources.getStringArray(R.array.contents_urls)

            return ContentFragment.newInstance(
                position = position,
                image = images[position],
                title = titles[position],
                description = descriptions[position],
                button1Text = buttonLabelTitle,
                button1Url = urls[position]
            )
        }

        /**
         * Descriptions, URLs and images are indexed by the same position, so they must be at least
         * this long.
         */
        override fun getCount() = resources.getStringArray(R.array.content_titles).size
    }
}
