package app.dialog

import android.app.Activity
import android.view.View
import android.webkit.WebChromeClient
import android.widget.FrameLayout

/**
 * Shows a page's full-screen view (a video in an exercise) in customFrame over the exercise, and hands it back
 * when the page leaves full screen.
 */
class CustomViewChromeClient(private val activity: Activity?, private val customFrame: FrameLayout?) : WebChromeClient() {
    private var customView: View? = null
    private var customCallback: CustomViewCallback? = null

    override fun onShowCustomView(view: View?, callback: CustomViewCallback?) {
        if (customView != null || activity == null) {
            callback?.onCustomViewHidden()
            return
        }
        customView = view
        customCallback = callback
        customFrame?.addView(view, FrameLayout.LayoutParams(-1, -1))
        customFrame?.visibility = View.VISIBLE
    }

    override fun onHideCustomView() {
        customFrame?.removeView(customView ?: return)
        customFrame?.visibility = View.GONE
        customView = null
        customCallback?.onCustomViewHidden()
        customCallback = null
    }
}
