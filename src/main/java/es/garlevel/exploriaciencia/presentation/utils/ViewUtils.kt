/*
 * Gathers UI helpers used across screens: a double-tap guard, dp-to-pixel conversion,
 * soft-keyboard control, an error snackbar, a loading dialog, recents-screen task styling and
 * system-bar styling. The double-tap guard keeps one timestamp for the whole process. Calls from
 * any screen block each other until the duration passes or resetPreventTime clears it.
 * setStatusBarTransparent first writes the base window flags, then private helpers add or clear
 * the light status-bar and navigation-bar bits on top.
 */
package es.garlevel.exploriaciencia.presentation.utils

import android.app.Activity
import android.app.ActivityManager
import android.content.Context
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import androidx.annotation.ColorRes
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.snackbar.Snackbar
import es.garlevel.exploriaciencia.R
import kotlin.math.roundToInt

object ViewUtils {

    /**
     * Holds the time of the last accepted action in elapsedRealtime milliseconds. Zero means none,
     * so the first call passes once the device has been up longer than the duration.
     */
    private var mLastClickTime: Long = 0

    /**
     * Clears the guard 300 ms later on the main thread and then runs completion there. The next
     * preventDoubleAction call then goes through even inside its duration.
     */
    fun resetPreventTime(completion: () -> Unit = {}) {
        val handler = Handler(Looper.getMainLooper())
        handler.postDelayed({
            mLastClickTime = 0
            completion()
        }, 300)
    }

    // Ignores calls made within [duration] ms of the last accepted one
    fun preventDoubleAction(duration: Long = 1000, completion: () -> Unit) {
        // elapsedRealtime keeps counting through sleep and ignores wall-clock changes. Example
        // with the default 1000: after an action accepted at 10000, a call at 10600 is dropped and
        // one at 11000 runs. Dropped calls do not move the timestamp.
        if (SystemClock.elapsedRealtime() - mLastClickTime < duration) {
            return
        }
        mLastClickTime = SystemClock.elapsedRealtime()
        completion()
    }

    fun dpToPx(context: Context, dp: Int): Int {
        val density = context.resources.displayMetrics.density
        // Rounds to the nearest pixel: 10 dp at density 2.625 is 26.25, which returns 26.
        return (dp.toFloat() * density).roundToInt()
    }

    fun showKeyboard(activity: Activity?, editText: EditText?) {
        // Focus is requested before anything else, so with a null activity the field still gains
        // focus but no keyboard is shown.
        editText?.requestFocus()
        val imm = activity?.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager ?: return
        imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT)
    }

    fun hideKeyboard(context: Context?) {
        val imm = context?.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager ?: return
        // Only an AppCompatActivity supplies the focused view here. For any other context a new
        // detached View is used, and it has no window token.
        var currentFocus = (context as? AppCompatActivity)?.currentFocus
        if(currentFocus == null) {
            currentFocus = View(context)
        }
        imm.hideSoftInputFromWindow(currentFocus.windowToken, 0)
        currentFocus.clearFocus()
    }

    fun showSnackbarError(container: ViewGroup, completion: () -> Unit = {}) {
        // The snackbar stays until OK is tapped. completion runs only from that button, not when
        // the snackbar is dismissed another way.
        val snackbar = Snackbar.make(container, R.string.error, Snackbar.LENGTH_INDEFINITE)
        snackbar.setAction(android.R.string.ok) {
            snackbar.dismiss()
            completion()
        }
        snackbar.show()
    }

    /**
     * Returns the dialog so the caller can dismiss it, because back presses and outside taps
     * cannot close it. With show set to false the dialog is built but not displayed.
     */
    fun showLoader(context: Context, show: Boolean = true): AlertDialog {
        val builder = MaterialAlertDialogBuilder(context, R.style.Theme_Dialog)
        builder.setView(R.layout.loader)
        builder.setCancelable(false)
        val dialog = builder.create()
        if (show) dialog.show()
        val window = dialog.window
        // Sizes the window to a 150 dp square with a transparent background, so only the loader
        // layout is visible.
        window?.setLayout(dpToPx(context, 150), dpToPx(context, 150))
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        return dialog
    }

    fun setRecentBarColor(activity: Activity, @ColorRes colorRes: Int = R.color.colorPrimary) {
        val taskDescription: ActivityManager.TaskDescription
        // From API 29 the icon is passed as a resource id. Older versions get it decoded into a
        // Bitmap first.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
            taskDescription = ActivityManager.TaskDescription(
                activity.getString(R.string.app_name),
                R.mipmap.ic_launcher_2_round,
                ContextCompat.getColor(activity, colorRes)
            )
        } else {
            val icon = BitmapFactory.decodeResource(activity.resources, R.mipmap.ic_launcher_2_round)
            taskDescription = ActivityManager.TaskDescription(
                activity.getString(R.string.app_name),
                icon,
                ContextCompat.getColor(activity, colorRes)
            )
        }
        activity.setTaskDescription(taskDescription)
    }

    /**
     * Lets content draw under a transparent status bar. The window draws its own bar background,
     * the translucent-status flag is removed, and layout extends to full screen with stable
     * insets.
     */
    fun setStatusBarTransparent(activity: Activity, whiteStatusBarIcons: Boolean) {
        activity.window?.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        activity.window?.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        // This assignment replaces every earlier visibility flag, so it must come before the
        // helper calls below, which set or clear their light-bar bits on top of it.
        activity.window?.decorView?.systemUiVisibility =
            (View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN)
        activity.window?.statusBarColor = Color.TRANSPARENT
        // Both helpers choose the light-status-bar bit from the theme's windowLightStatusBar
        // attribute.
        if (whiteStatusBarIcons) whiteStatusBar(activity) else darkStatusBar(activity)
        // Navigation styling runs in every case and paints the bar shinyGray on API 27 and above.
        whiteNavigation(activity)
    }

    /**
     * Sets the light-status-bar bit (dark icons) when the theme's attribute is true and clears it
     * otherwise. Below API 23 nothing changes.
     */
    private fun whiteStatusBar(activity: Activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val window = activity.window
            val attributes = activity.obtainStyledAttributes(
                intArrayOf(android.R.attr.windowLightStatusBar)
            )
            val lightStatusBar = attributes.getBoolean(0, false)
            attributes.recycle()
            var systemUiVisibility = window.decorView.systemUiVisibility
            systemUiVisibility = if (lightStatusBar) {
                systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            } else {
                systemUiVisibility and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
            }
            window.decorView.systemUiVisibility = systemUiVisibility
        }
    }

    /**
     * Sets or clears the light-status-bar bit from the theme's windowLightStatusBar attribute, and
     * below API 23 leaves the window unchanged.
     */
    private fun darkStatusBar(activity: Activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val window = activity.window
            val attributes = activity.obtainStyledAttributes(
                intArrayOf(android.R.attr.windowLightStatusBar)
            )
            val lightStatusBar = attributes.getBoolean(0, false)
            attributes.recycle()
            var systemUiVisibility = window.decorView.systemUiVisibility
            systemUiVisibility = if (lightStatusBar) {
                systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            } else {
                systemUiVisibility and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
            }
            window.decorView.systemUiVisibility = systemUiVisibility
        }
    }

    /**
     * Makes the same theme-driven light-navigation choice as
     * StatusbarUtils.setTransparentNavigation, but colours the bar shinyGray instead of
     * transparent.
     */
    private fun whiteNavigation(activity: Activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            val window = activity.window
            val attributes = activity.obtainStyledAttributes(
                intArrayOf(android.R.attr.windowLightNavigationBar)
            )
            val lightNavBar = attributes.getBoolean(0, false)
            attributes.recycle()
            var systemUiVisibility = window.decorView.systemUiVisibility
            systemUiVisibility = if (lightNavBar) {
                systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR
            } else {
                systemUiVisibility and View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR.inv()
            }
            window.decorView.systemUiVisibility = systemUiVisibility
            window.navigationBarColor = ContextCompat.getColor(activity, R.color.shinyGray)
        }
    }
}
