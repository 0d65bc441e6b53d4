/*
 * Opens a URL in a Custom Tab styled with app colour resources. The toolbar takes tabColor and the
 * navigation bar takes navColor, and each falls back to the chrome_tabs colour when null. A null
 * or empty URL is ignored and nothing is launched.
 */
package es.garlevel.exploriaciencia.utils

import android.content.Context
import android.graphics.BitmapFactory
import android.net.Uri
import androidx.annotation.ColorRes
import androidx.browser.customtabs.CustomTabColorSchemeParams
import androidx.browser.customtabs.CustomTabsIntent
import androidx.core.content.ContextCompat
import es.garlevel.exploriaciencia.R

object BrowserUtils {

    /**
     * navColor defaults to the tabColor that was passed, so one argument styles both bars. Passing
     * null for tabColor alone also leaves navColor null, and both then fall back.
     */
    fun loadWebPage(context: Context, url: String?, @ColorRes tabColor: Int? = R.color.chrome_tabs, @ColorRes navColor: Int? = tabColor) {
        if (!url.isNullOrEmpty()) {
            val intentBuilder = CustomTabsIntent.Builder()

            intentBuilder.setToolbarColor(ContextCompat.getColor(context, tabColor ?: R.color.chrome_tabs))
            intentBuilder.setShowTitle(true)

            val iconOptions = BitmapFactory.Options().apply {
                outWidth = 24
                outHeight = 24
                inScaled = true
            }
            intentBuilder.setCloseButtonIcon(BitmapFactory.decodeResource(context.resources, R.drawable.image_back_white, iconOptions))

            val colorsBuilder = CustomTabColorSchemeParams.Builder()
            colorsBuilder.setToolbarColor(ContextCompat.getColor(context, tabColor ?: R.color.chrome_tabs))
            colorsBuilder.setSecondaryToolbarColor(ContextCompat.getColor(context, tabColor ?: R.color.chrome_tabs))
            colorsBuilder.setNavigationBarColor(ContextCompat.getColor(context, navColor ?: R.color.chrome_tabs))
            colorsBuilder.setNavigationBarDividerColor(ContextCompat.getColor(context, navColor ?: R.color.chrome_tabs))

            intentBuilder.setDefaultColorSchemeParams(colorsBuilder.build())

            val customTabsIntent = intentBuilder.build()

            // Uri.parse does not validate the string, so malformed input is handed to the browser
            // as it is.
            customTabsIntent.launchUrl(context, Uri.parse(url))
        }
    }

}
