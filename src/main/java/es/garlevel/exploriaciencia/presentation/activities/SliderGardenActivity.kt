/*
 * Shows a paged tour of one of two gardens. The POSITION extra picks which: 0 gives the first set,
 * and any other value gives the second. onCreate loads the matching title and description string
 * arrays and pairs them with this class's 360-view and image lists. It then calls init, which
 * posts the pager adapter setup, wires the listeners and refreshes the arrow buttons after a short
 * delay. The pages, the arrow buttons and the header image are kept in step through
 * currentPosition, which the page-change listener and next/previous both write.
 */
package es.garlevel.exploriaciencia.presentation.activities

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import es.garlevel.exploriaciencia.R
import es.garlevel.exploriaciencia.networking.PicassoHTTPS
import es.garlevel.exploriaciencia.presentation.fragments.ContentFragment
import es.garlevel.exploriaciencia.presentation.utils.ViewUtils
import kotlinx.android.synthetic.main.activity_slider_garden.*

class SliderGardenActivity : BaseAppCompatActivity() {

    // variables
    private var currentPosition: Int? = 0
    // Built inside the posted runnable in init, so it stays null until that runnable runs.
    private var mSectionsPagerAdapter: SectionsPagerAdapter? = null
    var titles : Array<String>? = null
    var descriptions : Array<String>? = null
    var current360Views: List<String>? = null
    var currentImages: List<String>? =null
    // Selects the garden, not a page; the page index lives in currentPosition.
    private var position = 0


    // Indexed by page, so entry i goes to page i's fragment. Entry 0 is the literal "next" rather
    // than a link; it belongs to the page whose button reads start_route.
    private val list360views1 = listOf(
        "next",
            "https://foundation.example/wp-content/exploria-ciencia/12370004/",
            "https://foundation.example/wp-content/exploria-ciencia/7770001/",
            "https://foundation.example/wp-content/exploria-ciencia/7740001/")
    private val list360views2 = listOf(
        "next",
            "https://foundation.example/wp-content/exploria-ciencia/22650002/",
            "https://foundation.example/wp-content/exploria-ciencia/30720002/",
            "https://foundation.example/wp-content/exploria-ciencia/35260001/",
            "https://foundation.example/wp-content/exploria-ciencia/29700001/",
            "https://foundation.example/wp-content/exploria-ciencia/29670001/",
            "https://foundation.example/wp-content/exploria-ciencia/22560001/")

    // Entry i is the header image for page i; the page-change listener loads it by the same index,
    // as does getItem.
    private val images1 = listOf<String>(
        "https://media.foundation.example/files/2019/06/jardin1.png",
        "https://media.foundation.example/files/2019/06/jardin1-1.jpg",
        "https://media.foundation.example/files/2019/06/jardin1-2.jpg",
        "https://media.foundation.example/files/2019/06/jardin1-3.jpg",
    )
    private val images2 = listOf<String>(
        "https://media.foundation.example/files/2019/07/jardin_cordoba.jpg",
        "https://media.foundation.example/files/2019/06/jardin1-1.jpg",
        "https://media.foundation.example/files/2019/06/jardin1-2.jpg",
        "https://media.foundation.example/files/2019/06/jardin2-3.jpg",
        "https://media.foundation.example/files/2019/06/jardin2-4.jpg",
        "https://media.foundation.example/files/2019/06/jardin2-5.jpg",
        "https://media.foundation.example/files/2019/06/jardin2-6.jpg",
    )
    // LIFECYCLE ********************************************************************************************************************************
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_slider_garden)

        ViewUtils.setStatusBarTransparent(this, true)

        // With no extras, or no POSITION key, this falls back to 0, so the first garden is the
        // default.
        position = intent?.extras?.getInt(POSITION) ?: 0
        if(position == 0){
            titles = resources.getStringArray(R.array.garden_1_titles)
            descriptions = resources.getStringArray(R.array.garden_1_descriptions)
            current360Views = list360views1
            currentImages = images1
        } else {
            titles = resources.getStringArray(R.array.garden_2_titles)
            descriptions = resources.getStringArray(R.array.garden_2_descriptions)
            current360Views = list360views2
            currentImages = images2
        }


        init()
    }


    // VARIABLES ********************************************************************************************************************************
    companion object {
        const val POSITION: String = "POSITION"
    }


    // FUNCS ************************************************************************************************************************************
    private fun init() {

        // Fills the header before the adapter exists, since no page-selected event fires for the
        // initial page.
        updateImage(currentImages?.get(0))

        // Adapter creation is queued on the view's message queue, so it runs after onCreate has
        // returned.
        contentViewPager?.post {
            mSectionsPagerAdapter = SectionsPagerAdapter(this, supportFragmentManager)
            contentViewPager?.adapter = mSectionsPagerAdapter
        }

        initListeners()

        // Runs later still, while currentPosition is still 0, so the first refresh shows only the
        // right button.
        contentViewPager?.postDelayed({
            updateButtons()
        }, 300)
    }
    fun updateImage(image: String?) {
        PicassoHTTPS.loadImage(image.toString(),
            sliderGardenImage)
    }

    private fun initListeners() {
        toolbar?.setNavigationOnClickListener { onBackPressed() }

        contentViewPager?.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            // Both swipes and arrow taps end up here, because setCurrentItem also raises
            // onPageSelected when the page changes.
            override fun onPageSelected(position: Int) {
                currentPosition = position
                updateButtons()

                // Throws if currentImages has fewer entries than there are pages.
                updateImage(currentImages?.get(position))
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            override fun onPageScrollStateChanged(state: Int) {

            }
        })

        rightButton?.setOnClickListener { next() }
        leftButton?.setOnClickListener { previous() }
    }

    fun updateButtons() {
        // With three titles, page 0 shows only right, page 2 only left, and page 1 both. With a
        // single title, page 0 matches the first branch, so right stays visible.
        if (currentPosition == 0) {
            leftButton.hide()
            rightButton.show()
        } else if (currentPosition == titles!!.size - 1) {
            rightButton.hide()
            leftButton.show()
        } else {
            leftButton.show()
            rightButton.show()
        }
    }

    // Moves to currentPosition + 1. ViewPager clamps an index past the end to the last page, so a
    // tap on the last page leaves the pager where it is. The second check then hides the right
    // button at or past the last index.
    fun next() {
        if (contentViewPager?.currentItem != null) {
            if (contentViewPager?.currentItem!! <= titles?.size!!) {
                contentViewPager?.setCurrentItem(currentPosition!! + 1)
                currentPosition = contentViewPager?.currentItem
                leftButton.show()
            }

            if (contentViewPager?.currentItem!! >= titles!!.size - 1) {
                rightButton.hide()
            }
        }
    }

    // Mirrors next: it steps back one page only when the pager is past page 0, and hides the left
    // button once it reaches page 0.
    private fun previous() {
        if (contentViewPager?.currentItem != null) {
            if (contentViewPager?.currentItem!! > 0) {
                contentViewPager?.setCurrentItem(currentPosition!! - 1)
                currentPosition = contentViewPager?.currentItem
                rightButton.show()
            }

            if (contentViewPager?.currentItem!! <= 0) {
                leftButton.hide()
            }
        }
    }


    // INNER CLASSES ************************************************************************************************************************************
    inner class SectionsPagerAdapter(private val activity: SliderGardenActivity, fm: FragmentManager) :
        FragmentPagerAdapter(fm, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

        /**
         * For page 2 of the second garden, this passes titles[2], descriptions[2],
         * list360views2[2] and images2[2], with the view_360 label. Any null array reaches the
         * fragment as the text "null" through toString.
         */
        override fun getItem(position: Int): Fragment {

            val gardenButton = if(position == 0) getString(R.string.start_route) else getString(R.string.view_360)

            return ContentFragment.newInstance(position, null,
                activity.titles?.get(position).toString(), activity.descriptions?.get(position).toString(),
                gardenButton, activity.current360Views?.get(position).toString(), false, activity.currentImages?.get(position).toString())
        }

        /**
         * The page count comes from titles alone, so the other three lists must have at least this
         * many entries.
         */
        override fun getCount(): Int {
            return activity.titles!!.size
        }
    }
}
