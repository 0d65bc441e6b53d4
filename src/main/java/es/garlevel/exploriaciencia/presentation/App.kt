/*
 * Logs application create and terminate events, and initialises the shared preferences manager
 * once when the process starts.
 */
package es.garlevel.exploriaciencia.presentation

import android.app.Application
import es.garlevel.exploriaciencia.utils.PreferencesManager
import es.garlevel.exploriaciencia.utils.PrintUtils

class App : Application(){

    override fun onCreate() {
        super.onCreate()

        PrintUtils.print("App onCreate")

        // Runs before any activity is created, so activities can rely on preferences being ready.
        PreferencesManager.initializeFrom(this)
    }

    override fun onTerminate() {
        super.onTerminate()

        PrintUtils.print("App onTerminate")
    }
}
