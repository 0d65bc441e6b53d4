/*
 * Keeps one shared Picasso image loader that downloads through an OkHttp client with a cache, and
 * loads URLs into ImageViews through it. `initializeFrom` must run before the custom loader is
 * used. Until then `getPicasso` falls back to Picasso's global default instance. `loadImage` shows
 * the given placeholder and error drawables and forwards Picasso's callback to two optional
 * lambdas.
 */
package es.garlevel.exploriaciencia.networking

import android.content.Context
import android.util.Log
import android.widget.ImageView
import com.squareup.picasso.Callback
import com.squareup.picasso.OkHttp3Downloader
import com.squareup.picasso.Picasso
import es.garlevel.exploriaciencia.R

class PicassoHTTPS {

    companion object {
        var shared = PicassoHTTPS()

        /**
         * Calling this again replaces the stored instance with a newly built one.
         */
        fun initializeFrom(context: Context){
            shared.picassoInstance = with(context)
        }

        private fun with(context : Context) : Picasso =
                Picasso.Builder(context)
                        .downloader(OkHttp3Downloader(OkHttpsClient.withCache(context)))
                        .listener { picasso, uri, exception ->
                            Log.e("PICASSO", exception.toString())
                        }
                        .build()

        fun loadImage(
                url: String,
                imageView : ImageView?,
                placeholderDrawable: Int = R.drawable.logo_rectangle,
                errorDrawable : Int = R.drawable.logo_rectangle,
                onSuccess: () -> Unit = {},
                onError: () -> Unit = {}){
            // With a null view nothing is requested and neither `onSuccess` nor `onError` runs.
            if (imageView != null)
                shared.getPicasso()
                        .load(url)
                        .placeholder(placeholderDrawable)
                        .error(errorDrawable)
                        .into(imageView, object: Callback {
                            override fun onSuccess() {
                                onSuccess.invoke()
                            }

                            override fun onError(e: Exception?) {
                                onError.invoke()
                            }
                        })
        }
    }

    private var picassoInstance : Picasso? = null

    /**
     * Returns the default singleton when `initializeFrom` has not stored a custom instance.
     */
    fun getPicasso() : Picasso = picassoInstance ?: Picasso.get()

    /**
     * Only true once `initializeFrom` has stored an instance.
     */
    fun isPicassoWorking() = this.picassoInstance != null
}
