/*
 * Drives the form's ScrollView from a ValueAnimator, scrolling vertically to each animated value
 * while keeping x at 0.
 */
package app.profile.edit

import android.animation.ValueAnimator
import android.widget.ScrollView
import jp.co.benesse.stlike.R

class ScrollAnimatorListener(
    private val owner: ProfileForm,
    private val mode: Int
) : ValueAnimator.AnimatorUpdateListener {

    override fun onAnimationUpdate(animation: ValueAnimator) {
        when (mode) {
            0 -> {
                // The animator must produce Int values; any other type makes this cast throw.
                val value = animation.animatedValue as Int
                (owner.findCachedViewById(R.id.scroller) as ScrollView).smoothScrollTo(0, value)
            }
            else -> {
                val value = animation.animatedValue as Int
                (owner.findCachedViewById(R.id.scroller) as ScrollView).smoothScrollTo(0, value)
            }
        }
    }
}
