/*
 * Runs the English tutorial's first screen. When its view is created, it schedules a delayed task,
 * scales the GIF for case 0, wires the next button and loads a bundled HTML page into the web
 * view, passing itself as TutorialCallback. In onTutorialReady it enables the next button, fades
 * the web view out, replaces the image title with the text title and rescales the GIF for case 1.
 */
package app.tutorial

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.webkit.WebView
import android.widget.ImageView
import android.widget.TextView
import app.home.ChartRunnable
import app.login.LoginClickListener
import jp.co.benesse.stlike.R

class EnglishTutorialFragment : ExerciseFragment(R.layout.fragment__tutorial_exercise_en_1), TutorialCallback {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        contentActivity()?.applyUiVisibility(false)
        // Assigned after super.onViewCreated, so it replaces the ExerciseCallHandler that the base
        // class installs.
        callback = LoginClickListener(this, 0x7)
        Handler(Looper.getMainLooper()).postDelayed(ChartRunnable(1, this), 500)
        scaleGifToScreen(requireView().findViewById<ImageView>(R.id.imgGif), 0)
        requireView().findViewById<TextView>(R.id.tvNext).setOnClickListener(TutorialClickListener(this, 0))
        loadTutorialWebView(requireView().findViewById<WebView>(R.id.webViewTutorial), "file:///android_asset/en/index.html", this)
    }

    override fun onTutorialReady() {
        requireView().findViewById<TextView>(R.id.tvNext).isEnabled = true
        fadeOutWebView(requireView().findViewById<WebView>(R.id.webViewTutorial))
        requireView().findViewById<ImageView>(R.id.imgTitleTutorial).visibility = View.GONE
        requireView().findViewById<TextView>(R.id.tvTitleTutorial).visibility = View.VISIBLE
        scaleGifToScreen(requireView().findViewById<ImageView>(R.id.imgGif), 1)
    }
}
