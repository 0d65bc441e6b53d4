// Stand-in for the TedKeyboardObserver library, which no registry here serves: tells when the soft
// keyboard shows or hides, from how much of the window's content the visible frame leaves out.
package gun0912.tedkeyboardobserver

import android.app.Activity
import android.graphics.Rect
import android.view.View
import android.view.ViewTreeObserver

class TedKeyboardObserver(private val activity: Activity) {

    private var listener: ViewTreeObserver.OnGlobalLayoutListener? = null

    fun listen(onKeyboardChanged: (isShowing: Boolean) -> Unit) {
        val content = activity.findViewById<View>(android.R.id.content)
        var wasShowing: Boolean? = null
        listener = ViewTreeObserver.OnGlobalLayoutListener {
            val visible = Rect()
            content.getWindowVisibleDisplayFrame(visible)
            val screenHeight = content.rootView.height
            val isShowing = screenHeight - visible.bottom > screenHeight * 0.15
            if (isShowing != wasShowing) {
                wasShowing = isShowing
                onKeyboardChanged(isShowing)
            }
        }
        content.viewTreeObserver.addOnGlobalLayoutListener(listener)
    }

    // Stops telling the listener given to listen, whose owner is going away.
    fun unregister() {
        activity.findViewById<View>(android.R.id.content).viewTreeObserver.removeOnGlobalLayoutListener(listener)
        listener = null
    }
}
