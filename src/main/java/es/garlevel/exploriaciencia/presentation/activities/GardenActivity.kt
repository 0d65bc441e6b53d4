/*
 * Shows the garden expositions as tabbed pages under a collapsing header image. Selecting a page
 * loads that exposition's image into the header. Collapsing the app bar fades in a tab background
 * and switches the tab colours. The button opens the slider at the currently selected tab. Page
 * count, titles and images all come from `gardenExpositions` in the shared repository, so tab
 * index, page index and list index stay the same.
 */
package es.garlevel.exploriaciencia.presentation.activities

import android.content.Intent
import android.os.Bundle
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.google.android.material.appbar.AppBarLayout
import es.garlevel.exploriaciencia.R
import es.garlevel.exploriaciencia.data.repositories.ExpositionsRepository
import es.garlevel.exploriaciencia.networking.PicassoHTTPS
import es.garlevel.exploriaciencia.presentation.fragments.ExpositionFragment
import es.garlevel.exploriaciencia.presentation.utils.ViewUtils
import kotlinx.android.synthetic.main.activity_garden.*

class GardenActivity : BaseAppCompatActivity() {

    // Created only inside the posted block in `init`, so it is null until the pager has been laid
    // out.
    private var mSectionsPagerAdapter : SectionsPagerAdapter? = null

    // Tracks which colour scheme the tabs currently have, so each threshold crossing animates only
    // once.
    private var isShowing = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_garden)

        ViewUtils.setStatusBarTransparent(this, true)

        init()
    }

    private fun init(){
        // Deferred until the pager is attached and laid out.
        contentViewPager?.post {
            mSectionsPagerAdapter = SectionsPagerAdapter(supportFragmentManager)

            contentViewPager?.adapter = mSectionsPagerAdapter
            tabLayout?.setupWithViewPager(contentViewPager)

            tabLayout?.tabRippleColor = ContextCompat.getColorStateList(this, R.color.colorPrimaryTransparent)
        }

        // Shows the first exposition's image before any page is selected, which requires the list
        // to be non-empty.
        PicassoHTTPS.loadImage(ExpositionsRepository.shared().gardenExpositions[0].image.toString(), sliderGardenImage)

        initListeners()
    }

    private fun initListeners(){
        toolbar?.setNavigationOnClickListener { onBackPressed() }

        appbar?.addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { appBarLayout, offset ->
            if (Math.abs(offset) > (appBarLayout.totalScrollRange / 1.64)){
                if (!isShowing){
                    isShowing = true

                    tabBackground?.animate()?.alpha(1f)?.setDuration(200)?.start()

                    // The colour change lags the 200 ms fade, by 100 ms here and 75 ms when
                    // expanding.
                    tabLayout?.postDelayed({
                        tabLayout?.setTabTextColors(ContextCompat.getColor(this, R.color.light_gray), ContextCompat.getColor(this, R.color.white))
                        tabLayout?.setSelectedTabIndicatorColor(ContextCompat.getColor(this, R.color.colorFloating))
                        tabLayout?.tabRippleColor = ContextCompat.getColorStateList(this, R.color.light_gray)
                    }, 100)
                }
            }else{
                if (isShowing){
                    isShowing = false

                    tabBackground?.animate()?.alpha(0f)?.setDuration(200)?.start()

                    tabLayout?.postDelayed({
                        tabLayout?.setTabTextColors(ContextCompat.getColor(this, R.color.gray_text_color), ContextCompat.getColor(this, R.color.colorPrimary))
                        tabLayout?.setSelectedTabIndicatorColor(ContextCompat.getColor(this, R.color.colorPrimary))
                        tabLayout?.tabRippleColor = ContextCompat.getColorStateList(this, R.color.colorPrimary)
                    }, 75)
                }
            }
        })

        contentViewPager?.addOnPageChangeListener(object : ViewPager.OnPageChangeListener{
            override fun onPageScrollStateChanged(state: Int) {}
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
            // The page index is also the list index, because the adapter's count comes from the
            // same list.
            override fun onPageSelected(position: Int) {
                PicassoHTTPS.loadImage(ExpositionsRepository.shared().gardenExpositions[position].image.toString(), sliderGardenImage)
            }
        })

        goExpositionButton?.setOnClickListener {
            val intent = Intent(this, SliderGardenActivity::class.java)
            // Tabs are linked to the pager, so the tab index equals the page index. It falls back
            // to 0 when `tabLayout` is null.
            intent.putExtra(SliderGardenActivity.POSITION, tabLayout?.selectedTabPosition ?: 0)

            // The base class resets the guard time on every resume, so the button works again
            // after returning.
            ViewUtils.preventDoubleAction { startActivity(intent) }
        }
    }

    // With this behaviour only the visible fragment reaches the resumed state, and the others stop
    // at started.
    inner class SectionsPagerAdapter(fm: FragmentManager): FragmentPagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT){

        override fun getCount(): Int = ExpositionsRepository.shared().gardenExpositions.count()

        override fun getItem(position: Int): Fragment = ExpositionFragment.newInstance(position)

        /**
         * Takes the text before the first "-", so "Roses - Spring" gives "Roses " with its
         * trailing space kept. A title without a dash is used whole, and a null title gives no
         * page title.
         */
        override fun getPageTitle(position: Int): CharSequence?  = ExpositionsRepository.shared().gardenExpositions[position].title?.split("-")?.get(0)
    }
}
