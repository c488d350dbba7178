package util

import android.content.Context
import android.os.Bundle
import android.view.View
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.RequestManager
import com.bumptech.glide.request.BaseRequestOptions
import com.bumptech.glide.request.RequestListener
import android.graphics.drawable.Drawable
import com.google.firebase.analytics.FirebaseAnalytics
import jp.calsazo.koremana.MainActivity

/**
 * Reports which screen is shown (Firebase Analytics screen_view with the screen id and name string
 * resources); also the image-request and visibility helpers.
 */
open class DialogHelper {
    companion object {
    /** Logs a screen_view for the screen whose id and name are the string resources [id] and [name]. */
    @JvmStatic fun trackScreen(v: Context?, id: Int, name: Int) {
        v ?: return
        try {
            val params = Bundle()
            params.putString(FirebaseAnalytics.Param.SCREEN_CLASS, v.getString(id))
            params.putString(FirebaseAnalytics.Param.SCREEN_NAME, v.getString(name))
            MainActivity.analytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, params)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    @JvmStatic fun setVisible(view: View, visible: Boolean) {
        view.visibility = if (visible) View.VISIBLE else View.GONE
    }

    @JvmStatic fun with(context: Context): ImageRequests = ImageRequests(context)

    /** Image requests of one context. */
    class ImageRequests(private val context: Context) {
        private fun request(): ImageRequest<Drawable> =
            ImageRequest(Glide.get(context), Glide.with(context), Drawable::class.java, context)

        fun loadWithDrawableMaxSize(url: String?): ImageRequest<Drawable> = request().load(url) as ImageRequest<Drawable>

        fun load(model: Any?): ImageRequest<Drawable> = request().load(model) as ImageRequest<Drawable>
    }

    /** A Glide request whose options keep its type and that takes a listener as loadWith. */
    class ImageRequest<T>(glide: Glide, manager: RequestManager, type: Class<T>, context: Context) :
        RequestBuilder<T>(glide, manager, type, context) {
        @Suppress("UNCHECKED_CAST")
        override fun apply(requestOptions: BaseRequestOptions<*>): ImageRequest<T> = super.apply(requestOptions) as ImageRequest<T>

        fun loadWith(listener: RequestListener<T>): ImageRequest<T> {
            addListener(listener)
            return this
        }
    }
}
}
