package app.meltavex.history

import android.animation.ValueAnimator
import android.view.animation.DecelerateInterpolator

/**
 * Watches the done dialog's progress bar; once it reaches target (percent) the "next" and "close"
 * buttons slide in (FadeAnimationListener modes 1 and 2), once.
 */
class ProgressUpdateListener(private val target: Int, val fragment: PackDoneFragment) : ValueAnimator.AnimatorUpdateListener {
    private var done = false

    override fun onAnimationUpdate(animation: ValueAnimator) {
        if (done || (animation.animatedValue as Int) < target) return
        done = true
        slideIn(1, 100f)
        slideIn(2, 20f)
    }

    private fun slideIn(mode: Int, end: Float) = ValueAnimator.ofFloat(PackDoneFragment.INIT_VALUE_0F, end).apply {
        duration = 400
        interpolator = DecelerateInterpolator()
        addUpdateListener(FadeAnimationListener(fragment, mode))
        start()
    }
}
