// Plain stand-in for MPAndroidChart (not served by Maven Central), written from the app's calls.
package com.github.mikephil.charting.animation

object Easing {
    fun interface EasingFunction {
        fun getInterpolation(input: Float): Float
    }

    @JvmField
    val EaseInOutQuad = EasingFunction { t -> if (t < 0.5f) 2f * t * t else 1f - (-2f * t + 2f).let { it * it } / 2f }
}
