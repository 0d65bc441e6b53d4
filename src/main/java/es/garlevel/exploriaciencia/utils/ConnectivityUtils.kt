package es.garlevel.exploriaciencia.utils

import android.content.Context
import android.net.ConnectivityManager

object ConnectivityUtils {

    /**
     * True when the device has an active network that is connected.
     */
    fun isConnectedToNetwork(context: Context): Boolean {
        val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
        return connectivityManager?.activeNetworkInfo?.isConnected == true
    }
}
