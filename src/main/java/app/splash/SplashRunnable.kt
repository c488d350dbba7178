package app.splash

import androidx.fragment.app.Fragment
import com.evtetec.contentframe.ContentActivity

/** Delayed ends of a screen: kind 1 closes its activity, any other kind starts the app again from the splash. */
class SplashRunnable(private val fragment: Fragment, private val kind: Int) : Runnable {
    override fun run() {
        val activity = fragment.activity ?: return
        if (kind == 1) activity.finish() else ContentActivity.replaceAndStart(activity, SplashFragment())
    }
}
