/*
 * Fades views in and out with alpha animations, and uses each view's tag as shared state between
 * overlapping calls. A call marks the tag as hiding or showing, starts the animation, then posts a
 * main-thread callback after the same duration that resets the tag and runs completion.
 */
package es.garlevel.exploriaciencia.presentation.utils

import android.os.Handler
import android.os.Looper
import android.view.View

object VisibilityUtils {
    private const val ANIM_HIDING = "ANIM_HIDDING"
    private const val ANIM_SHOWING = "ANIM_SHOWING"
    private const val NOT_ANIM = "NOT_ANIM"

    fun animHideView(view: View?, duration: Long = 300L, force: Boolean = false, gone: Boolean = true, completion: () -> Unit = {}) {
        // A null view with force set still posts the callback, so completion runs only after the
        // delay.
        if (force || (view != null && view.visibility == View.VISIBLE)) {
            view?.tag = ANIM_HIDING

            val animator = view?.animate()?.alpha(0f)
            animator?.duration = duration

            Handler(Looper.getMainLooper()).postDelayed({
                // The tag tells whether a show animation has taken over the view meanwhile
                if (gone && (view?.tag == ANIM_HIDING || view?.tag == NOT_ANIM))
                    view?.visibility = View.GONE
                view?.tag = NOT_ANIM
                completion()
            }, duration)
        } else {
            view?.tag = NOT_ANIM
            completion()
        }
    }

    fun animShowView(view: View?, duration: Long = 300L, force: Boolean = false, completion: () -> Unit = {}) {
        // A call that is not forced, on a view that is already visible, skips the animation and
        // runs completion at once.
        if (force || (view != null && (view.visibility == View.GONE || view.visibility == View.INVISIBLE))) {

            view?.tag = ANIM_SHOWING
            // Alpha is zeroed before the view is made visible so it does not flash at full
            // opacity.
            view?.alpha = 0f
            view?.visibility = View.VISIBLE

            val animator = view?.animate()?.alpha(1f)
            animator?.duration = duration

            Handler(Looper.getMainLooper()).postDelayed({
                view?.tag = NOT_ANIM
                completion()
            }, duration)
        } else {
            view?.tag = NOT_ANIM
            completion()
        }
    }
}
