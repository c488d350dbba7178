package app.splash

import android.view.View
import app.tutorial.ExerciseFragment
import jp.co.benesse.stlike.R

/**
 * Delayed tutorial steps: kind 2 lets the tutorial advance again (clears the guard advanceStep sets), any other
 * kind enables the screen's "next" button once it has been shown for half a second.
 */
class SplashTask(private val fragment: ExerciseFragment, private val kind: Int) : Runnable {
    override fun run() {
        if (kind == 2) fragment.started = false
        else fragment.view?.findViewById<View>(R.id.tvNext)?.isEnabled = true
    }
}
