package es.garlevel.exploriaciencia.networking

import android.content.Context
import okhttp3.Cache
import okhttp3.OkHttpClient
import java.io.File

object OkHttpsClient {

    private const val CACHE_SIZE = 50L * 1024 * 1024

    /**
     * A client whose responses are kept in a disk cache in the app's cache dir.
     */
    fun withCache(context: Context): OkHttpClient =
        OkHttpClient.Builder()
            .cache(Cache(File(context.cacheDir, "http"), CACHE_SIZE))
            .build()
}
