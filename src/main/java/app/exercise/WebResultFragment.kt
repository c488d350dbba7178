/*
 * Result screen that ExerciseFragment5.hideProgress picks when isGarraRa is set. It hides the
 * next-lesson text and the scrolled result content, shows the web result layout and posts a
 * delayed task. As a TutorialCallback it ends the lesson once onTutorialReady is called. It shares
 * ExerciseFragment5.resumed, raising it on resume and lowering it on destroy.
 */
package app.exercise

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import jp.co.benesse.stlike.R
import app.login.LoginClickListener
import app.tutorial.TutorialCallback

class WebResultFragment : ExerciseFragment4(R.layout.fragment__result),
    TutorialCallback {

    var resultWebView: WebView? = null
    val viewCache10 = LinkedHashMap<Int, View>()
    override fun findViewCached(id: Int): View? {
        viewCache10[id]?.let { return it }
        val found = view?.findViewById<View>(id)
        if (found != null) viewCache10[id] = found
        return found
    }
    override fun clearCache() {
        viewCache10.clear()
    }

    override fun onDestroy() {
        // The web view, if one was set, is destroyed before the flag and the listener are cleared.
        resultWebView?.destroy()
        ExerciseFragment5.resumed = false
        setOnFinishListener(null)
        super.onDestroy()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearCache()
    }

    override fun onResume() {
        super.onResume()
        ExerciseFragment5.resumed = true
    }

    override fun onViewCreated(v: View, savedInstanceState: Bundle?) {
        super.onViewCreated(v, savedInstanceState)
        setOnFinishListener(LoginClickListener(this, 5))
        // The three views must exist with these types; otherwise the cast throws.
        val textNextLesson = findViewCached(R.id.tvNextLesson)
            (textNextLesson as TextView).visibility = View.GONE
            val nestedScrollView = findViewCached(R.id.layoutContentResult)
            (nestedScrollView as NestedScrollView).visibility = View.GONE
            val layoutWebResult = findViewCached(R.id.webViewLayout)
            (layoutWebResult as FrameLayout).visibility = View.VISIBLE
        // Runs half a second later on the main thread, after this method has returned.
        Handler(Looper.getMainLooper()).postDelayed(
                androidx.activity.b_2(21, this), 500
            )
    }

    companion object {
        const val placeholder = 0
    }

    override fun onTutorialReady() {
        // The listener is told that the lesson finished before the activity closes with a
        // slide-down exit.
        listener?.let { it.onFinishLesson(true) }
        activity()?.finish()
        activity()?.overridePendingTransition(R.anim.activity_no_action, R.anim.activity_slide_down)
    }
}
