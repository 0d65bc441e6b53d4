/*
 * Robolectric tests of SplashActivity's start-up. With a network the splash opens MainActivity
 * after a fixed delay and finishes itself. Without one it shows a retry button, and pressing it
 * once the network is back starts the same delay again.
 */
package es.garlevel.exploriaciencia

import android.os.SystemClock
import android.view.View
import es.garlevel.exploriaciencia.AppFlow.idle
import es.garlevel.exploriaciencia.AppFlow.launchSplash
import es.garlevel.exploriaciencia.AppFlow.setNetwork
import es.garlevel.exploriaciencia.AppFlow.started
import es.garlevel.exploriaciencia.presentation.activities.MainActivity
import es.garlevel.exploriaciencia.utils.PreferencesManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class StartTest {

    @Test
    fun withANetworkTheSplashOpensMainAfterASecond() {
        // Both preference holders already exist by the time the test runs.
        assertNotNull(PreferencesManager.default.preferences)
        assertNotNull(PreferencesManager.custom.preferences)
        // Time is measured from before launch, so setup time counts toward the delay.
        val launched = SystemClock.uptimeMillis()
        val splash = launchSplash().get()
        // At 990 ms after launch nothing has started; 50 ms later MainActivity has started and the
        // splash is finishing, so the delay falls between 990 and 1040 ms.
        idle(launched + 990 - SystemClock.uptimeMillis())
        assertNull(shadowOf(splash).nextStartedActivity)
        assertFalse(splash.isFinishing)
        idle(50)
        started(splash, MainActivity::class.java)
        assertTrue(splash.isFinishing)
    }

    @Test
    fun withoutANetworkTheSplashOffersARetry() {
        // The network is cut before launch, so the first check already sees no connection.
        setNetwork(false)
        val splash = launchSplash().get()
        idle(1400)
        assertEquals(View.GONE, splash.findViewById<View>(R.id.progressBar).visibility)
        assertEquals(View.VISIBLE, splash.findViewById<View>(R.id.noInternetLabel).visibility)
        val retry = splash.findViewById<View>(R.id.retryConnectionButton)
        assertEquals(View.VISIBLE, retry.visibility)

        // Retrying restarts the delay from the click: nothing at 990 ms, MainActivity at 1000 ms.
        setNetwork(true)
        retry.performClick()
        idle(990)
        assertNull(shadowOf(splash).nextStartedActivity)
        assertEquals(View.VISIBLE, splash.findViewById<View>(R.id.progressBar).visibility)
        idle(10)
        started(splash, MainActivity::class.java)
    }
}
