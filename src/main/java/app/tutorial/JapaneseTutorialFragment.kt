/*
 * Runs the Japanese tutorial's first screen, following the same pattern as the English one. It
 * replaces the base callback, schedules a delayed task, scales the GIF for case 3, wires the next
 * button and loads the bundled Japanese HTML page, passing itself as TutorialCallback. In
 * onTutorialReady it enables the next button, fades out the web view, swaps the first title image
 * for the second, and shows the GIF rescaled for case 4.
 */
package app.tutorial

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.webkit.WebView
import android.widget.ImageView
import android.widget.TextView
import app.click.ClickDispatcher
import app.exercise.ExerciseCallHandler
import app.splash.SplashTask
import jp.calsazo.koremana.model.DataExercise
import jp.co.benesse.stlike.R

class JapaneseTutorialFragment : ExerciseFragment(R.layout.fragment__tutorial_exercise_jp), TutorialCallback {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        contentActivity()?.applyUiVisibility(false)
        // Assigned after super.onViewCreated, replacing the handler the base class installs with
        // code 4.
        callback = ExerciseCallHandler(this, 0x5)
        dataExercise = arguments?.getParcelable<DataExercise>("BUNDLE_DATA_1") ?: DataExercise()
        Handler(Looper.getMainLooper()).postDelayed(SplashTask(this, 0x3), 500)
        scaleGifToScreen(requireView().findViewById<ImageView>(R.id.imgGif), 0x3)
        requireView().findViewById<TextView>(R.id.tvNext).setOnClickListener(ClickDispatcher(0x14, this))
        loadTutorialWebView(requireView().findViewById<WebView>(R.id.webViewTutorial), "file:///android_asset/jp/index.html", this)
    }

    override fun onTutorialReady() {
        requireView().findViewById<TextView>(R.id.tvNext).isEnabled = true
        fadeOutWebView(requireView().findViewById<WebView>(R.id.webViewTutorial))
        requireView().findViewById<ImageView>(R.id.imgTitleTutorial).visibility = View.GONE
        requireView().findViewById<ImageView>(R.id.imgTitleTutorial2).visibility = View.VISIBLE
        requireView().findViewById<ImageView>(R.id.imgGif).visibility = View.VISIBLE
        scaleGifToScreen(requireView().findViewById<ImageView>(R.id.imgGif), 0x4)
    }
}
