package testing

import android.app.Activity
import android.os.Looper
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubserver.StubServer

/** Runs the app against the stand-in server as a phone would: each started activity is brought up in turn. */
class AppDriver {
    val server: StubServer = StubServer.start(0).also {
        System.setProperty("api.base.url", it.baseUrl())
        System.setProperty("sso.base.url", it.baseUrl() + "sso/")
    }
    lateinit var current: Activity

    fun <T : Activity> launch(cls: Class<T>, intent: android.content.Intent? = null): AppDriver {
        current = Robolectric.buildActivity(cls, intent).setup().get()
        return settle()
    }

    /** Lets the main looper and the background requests run until no new screen starts for a while. */
    fun settle(quietRounds: Int = 6): AppDriver {
        val app = RuntimeEnvironment.getApplication()
        var quiet = 0
        while (quiet < quietRounds) {
            shadowOf(Looper.getMainLooper()).idle()
            val next = shadowOf(app).nextStartedActivity
            if (next == null || next.component == null) {
                quiet++
                Thread.sleep(100)
                continue
            }
            quiet = 0
            @Suppress("UNCHECKED_CAST")
            val cls = Class.forName(next.component!!.className) as Class<Activity>
            current = Robolectric.buildActivity(cls, next).setup().get()
        }
        return this
    }

    /** The fragment on top of the current screen. */
    val screen: Fragment?
        get() = (current as? FragmentActivity)?.supportFragmentManager?.fragments?.lastOrNull { it.isVisible }

    fun stop() = server.stop()
}
