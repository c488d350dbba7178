/*
 * Applies the current value of a ValueAnimator to the views of a dialog fragment, with one kind of
 * motion per mode. The modes are a fade of viewMain and viewInfo, slide-ins of btnNextOther and
 * btnClose, or a smooth scroll of a ScrollView. DoneAnimationListener uses mode 0 with a float
 * animator running from 0 to 1. Each frame looks the views up again through the fragment's view
 * cache.
 */
package app.meltavex.history

import android.animation.ValueAnimator
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.ScrollView
import androidx.fragment.app.Fragment
import jp.co.benesse.stlike.R
import app.garrara.EditGarraRaFragment

/**
 * mode picks which views this shared listener drives. Modes 0 to 2 need a PackDoneFragment and any
 * other mode an EditGarraRaFragment, or the cast throws.
 */
class FadeAnimationListener(val fragment: Fragment, private val mode: Int) :
    ValueAnimator.AnimatorUpdateListener {
    /**
     * アニメーションの進行状況を監視する
     * @param animation アニメーション
     */
    override fun onAnimationUpdate(animation: ValueAnimator) {
        // Modes 0 to 2 cast animatedValue to Float and the scroll mode casts it to Int, so the
        // animator's value type has to match the mode. In mode 1 a value of 60 gives alpha 0.6 and
        // translationY 60 (120 - 60). In mode 2 a value of 10 gives alpha 0.5 and translationY 80
        // (90 - 10). In both modes the offset shrinks as the value grows.
        when (mode) {
            // viewMain・viewInfoのフェード
            0 -> {
                ((fragment as PackDoneFragment).getCachedView(R.id.viewMain) as LinearLayout).alpha =
                    animation.animatedValue as Float
                ((fragment as PackDoneFragment).getCachedView(R.id.viewInfo) as LinearLayout).alpha = animation.animatedValue as Float
            }
            // btnNextOtherのスライドイン
            1 -> {
                ((fragment as PackDoneFragment).getCachedView(R.id.btnNextOther) as RelativeLayout).alpha =
                    (animation.animatedValue as Float)/100
                ((fragment as PackDoneFragment).getCachedView(R.id.btnNextOther) as RelativeLayout).translationY =
                    (PackDoneFragment.INIT_VALUE_120F - (animation.animatedValue as Float))
            }
            // btnCloseのスライドイン
            2 -> {
                ((fragment as PackDoneFragment).getCachedView(R.id.btnClose) as RelativeLayout).alpha =
                    (animation.animatedValue as Float)/20
                ((fragment as PackDoneFragment).getCachedView(R.id.btnClose) as RelativeLayout).translationY =
                    (PackDoneFragment.INIT_VALUE_90F - (animation.animatedValue as Float))
            }
            // スクロール位置の移動
            else -> {
                ((fragment as EditGarraRaFragment).findCachedView(R.id.scroller) as ScrollView)
                    .smoothScrollTo(0, animation.animatedValue as Int)
            }
        }
    }

}
