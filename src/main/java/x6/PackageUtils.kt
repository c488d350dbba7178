package x6

import jp.co.benesse.stlike.R

/** Styleable attribute arrays under the names the views read them by. */
object PackageUtils {
    @JvmField val roundedImageViewAttrs: IntArray = R.styleable.RoundedImageView
}
