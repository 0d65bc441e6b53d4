/*
 * Shows a splash screen, waits one second, then checks network connectivity and either opens
 * MainActivity in place of the task or shows a retry prompt. isRunning follows onResume and
 * onPause; if the check succeeds while the activity is paused, hasToGoMain defers navigation to
 * the next onResume. The retry button restores the spinner, hides the prompt and runs the check
 * again after another second.
 */
package es.garlevel.exploriaciencia.presentation.activities

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.widget.TextView
import com.google.android.material.button.MaterialButton
import es.garlevel.exploriaciencia.R
import es.garlevel.exploriaciencia.presentation.utils.ViewUtils
import es.garlevel.exploriaciencia.presentation.utils.VisibilityUtils
import es.garlevel.exploriaciencia.utils.ConnectivityUtils
import fr.castorflex.android.circularprogressbar.CircularProgressBar

class SplashActivity : BaseAppCompatActivity() {

    private var hasToGoMain = false
    private var isRunning = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)
        // The one-second delay keeps the splash visible before the first connectivity check.
        Handler(Looper.getMainLooper()).postDelayed({ init() }, 1000)
    }

    override fun onResume() {
        super.onResume()
        isRunning = true
        // Finishes a navigation that init deferred because the activity was paused when the check
        // passed.
        if (hasToGoMain) goNextActivity()
    }

    override fun onPause() {
        super.onPause()
        isRunning = false
    }

    internal fun init() {
        ViewUtils.hideKeyboard(this)

        if (ConnectivityUtils.isConnectedToNetwork(this)) {
            if (isRunning) goNextActivity() else hasToGoMain = true
        } else noInternet()
    }

    private fun goNextActivity() {
        val intent = Intent(this, MainActivity::class.java)
        ViewUtils.preventDoubleAction { startActivity(intent) }
        // Finishes this activity and those below it in the task, so Back from MainActivity does
        // not return to the splash.
        finishAffinity()
    }

    private fun noInternet() {
        VisibilityUtils.animHideView(findViewById<CircularProgressBar>(R.id.progressBar))
        VisibilityUtils.animShowView(findViewById<TextView>(R.id.noInternetLabel))
        VisibilityUtils.animShowView(findViewById<MaterialButton>(R.id.retryConnectionButton))
        // Assigned again on each failed check, replacing the earlier listener rather than
        // stacking.
        findViewById<MaterialButton>(R.id.retryConnectionButton)?.setOnClickListener {
            VisibilityUtils.animShowView(findViewById<CircularProgressBar>(R.id.progressBar))
            VisibilityUtils.animHideView(findViewById<TextView>(R.id.noInternetLabel))
            VisibilityUtils.animHideView(findViewById<MaterialButton>(R.id.retryConnectionButton))
            // Each retry goes back through init, so a second failure shows this prompt again.
            ViewUtils.preventDoubleAction { Handler(Looper.getMainLooper()).postDelayed({ init() }, 1000) }
        }
    }
}
