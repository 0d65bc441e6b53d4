/*
 * Makes an activity's navigation bar transparent on API 27 and above. Its icon shade follows the
 * current theme's windowLightNavigationBar attribute. On older versions the method does nothing.
 */
package es.garlevel.exploriaciencia.presentation.utils

import android.app.Activity
import android.os.Build
import android.view.View
import androidx.core.content.ContextCompat

object StatusbarUtils {
    fun setTransparentNavigation(activity: Activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            val window = activity.window
            val attributes = activity.obtainStyledAttributes(
                intArrayOf(android.R.attr.windowLightNavigationBar)
            )
            // Index 0 is the single attribute requested. A theme that does not set it yields
            // false, so the light-icon flag gets cleared.
            val lightNavBar = attributes.getBoolean(0, false)
            attributes.recycle()
            var systemUiVisibility = window.decorView.systemUiVisibility
            systemUiVisibility = if (lightNavBar) {
                systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR
            } else {
                // Clears only the light-navigation bit and keeps every other visibility flag.
                systemUiVisibility and View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR.inv()
            }
            window.decorView.systemUiVisibility = systemUiVisibility
            window.navigationBarColor = ContextCompat.getColor(activity, android.R.color.transparent)
        }
    }
}
