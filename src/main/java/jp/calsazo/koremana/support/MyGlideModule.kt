package jp.calsazo.koremana.support

import android.content.Context
import b3.f_2
import com.bumptech.glide.annotation.GlideModule
import com.bumptech.glide.d_2
import n3.a_2

@GlideModule
class MyGlideModule : a_2() {
    override fun a(context: Context, builder: d_2) {
        // 500 * 1024 * 1024 = 524,288,000, which still fits in an Int.
        val customCacheSize: Int = 500 * 1024 * 1024
        builder.h = f_2(context, customCacheSize)
    }
}
