/*
 * Runs the second stage of the completion dialog once the Lottie playback ends. It starts two
 * animations together: a 1000 ms fade of the main content from 0 to 1, and a 1500 ms shrink of
 * viewTop from its recorded height to 0. When the shrink ends, HeightAnimationListener starts the
 * progress bar animation.
 */
package app.meltavex.history

import android.animation.Animator
import android.animation.ValueAnimator
import android.view.animation.DecelerateInterpolator
import android.widget.LinearLayout
import jp.co.benesse.stlike.R

class DoneAnimationListener(val fragment: PackDoneFragment) : Animator.AnimatorListener {
    /**
     * アニメーションの終了を監視する
     * @param animation アニメーション
     */
    override fun onAnimationEnd(animation: Animator) {
        (fragment.getCachedView(R.id.viewMain) as LinearLayout).alpha = PackDoneFragment.INIT_VALUE_0F
        // viewMain is made transparent before the animator runs, so the fade starts from 0 rather
        // than from the view's current alpha.
        ValueAnimator.ofFloat(
            PackDoneFragment.INIT_VALUE_0F,
            PackDoneFragment.INIT_VALUE_1F
        ).apply {
            duration = 1000 // アニメーションの持続時間をミリ秒で指定
            interpolator =
                DecelerateInterpolator() // アニメーションの補間方法を指定
            addUpdateListener(FadeAnimationListener(fragment, 0)) // アニメーションの値変更時のリスナーを設定
            start() // アニメーションを開始
        }
        // This starts from the height TopLayoutListener stored before playback began. The end
        // value 0 is the height HeightAnimationListener waits for.
        ValueAnimator.ofInt(
            fragment.topViewHeight,
            HeightAnimationListener.INIT_VALUE
        ).apply {
            duration = 1500
            interpolator = DecelerateInterpolator()
            addUpdateListener(
                HeightAnimationListener(
                    fragment.getCachedView(R.id.viewTop)!!,
                    fragment
                )
            )
            start()
        }
    }


    override fun onAnimationCancel(animation: Animator) {
        // Animatorがキャンセルされたときの処理
    }

    /** Animatorが繰り返されたときの処理 */
    override fun onAnimationRepeat(animation: Animator) {}

    /** Animatorが開始されたときの処理 */
    override fun onAnimationStart(animation: Animator) {}
}
