/*
 * Glide application module that gives Glide's image disk cache a larger size, kept in the app's
 * internal cache directory.
 */
package jp.calsazo.koremana.support

import android.content.Context
import com.bumptech.glide.GlideBuilder
import com.bumptech.glide.load.engine.cache.InternalCacheDiskCacheFactory
import com.bumptech.glide.annotation.GlideModule
import com.bumptech.glide.module.AppGlideModule

@GlideModule
class MyGlideModule : AppGlideModule() {
    override fun applyOptions(context: Context, builder: GlideBuilder) {
        // 500 MiB, that is 524,288,000 bytes.
        val customCacheSize: Int = 500 * 1024 * 1024
        builder.setDiskCache(InternalCacheDiskCacheFactory(context, customCacheSize.toLong()))
    }
}
