/*
 * Makes its view visible when an animation starts and sets it to GONE when the animation ends;
 * fadeOutWebView attaches it to its fade-out.
 */
package app.tutorial

import android.view.View
import android.view.animation.Animation
import android.webkit.WebView

class ViewVisibilityListener(view: WebView?) : Animation.AnimationListener {
    private val view: View?

    init {
        this.view = view
    }

    override fun onAnimationStart(animation: Animation?) {
        view?.apply {
            visibility = View.VISIBLE
        }
    }

    override fun onAnimationEnd(animation: Animation?) {
        view?.apply {
            visibility = View.GONE
        }
    }

    override fun onAnimationRepeat(animation: Animation?) {
    }
}
