package p3

import android.graphics.drawable.Drawable
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions

/** Glide request options: s/r = placeholder, g = disk cache strategy, j = error image, i = no animation. */
open class e_2 : RequestOptions() {
    fun s(drawable: Drawable?): e_2 = apply { placeholder(drawable) }
    fun r(res: Int): e_2 = apply { placeholder(res) }
    fun g(strategy: DiskCacheStrategy): e_2 = apply { diskCacheStrategy(strategy) }
    fun j(res: Int): e_2 = apply { error(res) }
    fun i(): e_2 = apply { dontAnimate() }
}
