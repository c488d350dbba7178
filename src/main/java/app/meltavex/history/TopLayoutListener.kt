/*
 * Waits for the first layout of viewTop, stores its height in the fragment for the later shrink
 * animation, and then starts the Lottie playback.
 */
package app.meltavex.history

import android.view.ViewTreeObserver
import com.airbnb.lottie.LottieAnimationView
import jp.co.benesse.stlike.R

class TopLayoutListener(val fragment: PackDoneFragment) : ViewTreeObserver.OnGlobalLayoutListener {
    /** viewTopの高さ確定後にアニメーションを開始する */
    override fun onGlobalLayout() {
        // The listener removes itself first, so later layout passes do not restart playback.
        fragment.getCachedView(R.id.viewTop)!!.viewTreeObserver.removeOnGlobalLayoutListener(this)
        fragment.topViewHeight = fragment.getCachedView(R.id.viewTop)!!.height
        (fragment.getCachedView(R.id.animationView) as LottieAnimationView).also {
            it.playAnimation()
        }
    }
}
