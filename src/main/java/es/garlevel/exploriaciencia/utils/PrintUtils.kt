/*
 * Logs a message at error level under the fixed tag LOG.
 */
package es.garlevel.exploriaciencia.utils

import android.util.Log

object PrintUtils {

    fun print(message: String) {
        Log.e("LOG", message)
    }
}
