/*
 * Shrinks a target view frame by frame by writing the animated Int into its layout height. When
 * the height reaches 0, it starts a 300 ms animation of the fragment's progress bar toward the
 * completed share of totalCount, with a ProgressUpdateListener attached to each step.
 */
package app.meltavex.history

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.view.View
import android.widget.ProgressBar
import jp.co.benesse.stlike.R

class HeightAnimationListener(private val targetView: View, val fragment: PackDoneFragment) :
    ValueAnimator.AnimatorUpdateListener {
    companion object {
        const val INIT_VALUE = 0 // 初期値
    }
    private val targetHeight = 0 // 最終的な高さ

    /**
     * アニメーションの進行状況を監視する
     * @param animation アニメーション
     */
    override fun onAnimationUpdate(animation: ValueAnimator) {
        val value = animation.animatedValue as Int // アニメーションの現在の値
        targetView.layoutParams.height = value
        // Assigning layoutParams back to the view is what makes it request a new layout; changing
        // the height field alone is not applied.
        targetView.layoutParams = targetView.layoutParams

        if (value == targetHeight) {
            // The target is the larger of the bar's current value and homeworkCompleted, divided
            // by totalCount (or by 1 if it is null) and scaled to percent. For example, bar 0,
            // homeworkCompleted 3 and totalCount 4 give 3 / 4 * 100 = 75.
            val progress = if ((fragment.getCachedView(R.id.progressBar) as ProgressBar).progress >= fragment.homeworkCompleted) {
                ((fragment.getCachedView(R.id.progressBar) as ProgressBar).progress).toFloat()
            } else {
                (fragment.homeworkCompleted).toFloat()
            }
            val progressAnimation =
                ObjectAnimator.ofInt(
                    fragment.getCachedView(R.id.progressBar) as ProgressBar,
                    "progress",
                    (fragment.getCachedView(R.id.progressBar) as ProgressBar).progress,
                    (((progress) / (fragment.totalCount?.toFloat() ?: 1f)) * 100).toInt()
                )
            val progressAnimationListener = ProgressUpdateListener(
                (((progress) / (fragment.totalCount?.toFloat() ?: 1f)) * 100).toInt(),
                fragment
            )
            progressAnimation.addUpdateListener(progressAnimationListener)
            progressAnimation.duration = 300 // アニメーションの持続時間をミリ秒で指定
            progressAnimation.start() // アニメーションを開始
        }
    }
}
