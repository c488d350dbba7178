package z2

import com.bumptech.glide.load.engine.DiskCacheStrategy

object l_2 {
    @JvmField val a: DiskCacheStrategy = DiskCacheStrategy.ALL
}
