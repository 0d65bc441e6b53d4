/*
 * Base activity that applies the recent-apps bar colour and hides the keyboard. On each resume it
 * installs the shared Picasso loader if it is missing and resets the double-action guard time.
 */
package es.garlevel.exploriaciencia.presentation.activities

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import androidx.appcompat.app.AppCompatActivity
import es.garlevel.exploriaciencia.networking.PicassoHTTPS
import es.garlevel.exploriaciencia.presentation.utils.ViewUtils

open class BaseAppCompatActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        ViewUtils.setRecentBarColor(this)

        //Hack para hide
        ViewUtils.hideKeyboard(this)
    }

    override fun onResume() {
        super.onResume()
        // Builds the loader lazily here, because `App.onCreate` does not initialise Picasso.
        if (!PicassoHTTPS.shared.isPicassoWorking()) PicassoHTTPS.initializeFrom(this)

        // Posting to the main looper delays hiding until after the resume pass, once the window
        // can accept it.
        Handler(Looper.getMainLooper()).post {
            ViewUtils.hideKeyboard(this)
        }

        //Reset the prevent action time
        ViewUtils.resetPreventTime()
    }

    fun checkDataIsOk(){}
}
