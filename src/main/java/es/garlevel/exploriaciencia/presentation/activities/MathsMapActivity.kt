/*
 * Shows a maths map screen whose toolbar back arrow acts like the system back key and whose button
 * opens a fixed map link through the browser helper in the maps_blue colour.
 */
package es.garlevel.exploriaciencia.presentation.activities

import android.content.res.Configuration
import android.os.Bundle
import es.garlevel.exploriaciencia.R
import es.garlevel.exploriaciencia.presentation.utils.ViewUtils
import es.garlevel.exploriaciencia.utils.BrowserUtils
import kotlinx.android.synthetic.main.activity_maths_map.*

class MathsMapActivity : BaseAppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_maths_map)

        // The second argument is true in night mode and also when the mode is undefined; only
        // UI_MODE_NIGHT_NO gives false.
        ViewUtils.setStatusBarTransparent(
            this,
            (resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) != Configuration.UI_MODE_NIGHT_NO
        )

        init()
    }

    private fun init() {
        initListeners()
    }

    private fun initListeners() {
        // The back arrow calls onBackPressed, so both routes close this screen the same way.
        toolbar?.setNavigationOnClickListener { this@MathsMapActivity.onBackPressed() }
        googleMapsButton?.setOnClickListener {
            BrowserUtils.loadWebPage(
                this@MathsMapActivity, GOOGLE_MAP_URL, R.color.maps_blue, R.color.maps_blue
            )
        }
    }

    companion object {
        //Google map url
        private const val GOOGLE_MAP_URL = "https://goo.gl/maps/JnUyPo64pdE2"
    }
}
