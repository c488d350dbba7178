package start

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import androidx.fragment.app.FragmentActivity
import java.io.File
import jp.calsazo.koremana.init.InitActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import stubserver.StubServer

/**
 * The start: the stand-in server, then the app as a phone starts it (the Application, then the launcher), run until
 * the screen settles; a PNG of each screen it reaches goes to target/screens/. Run it with
 * `mvn -q test -Dtest=StartApp` (the README's start command); `mvn test` leaves it out.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {

    @Test
    fun start() {
        val server = StubServer.start(Integer.getInteger("stub.server.port", 0))
        System.setProperty("api.base.url", server.baseUrl())
        System.setProperty("sso.base.url", server.baseUrl() + "sso/")
        val dir = File("target/screens").apply { mkdirs() }
        val app = RuntimeEnvironment.getApplication()
        var current: Activity = Robolectric.buildActivity(InitActivity::class.java).setup().get()
        var shots = 0
        var quiet = 0
        while (quiet < 10 && shots < 12) {
            shadowOf(Looper.getMainLooper()).idle()
            val next = shadowOf(app).nextStartedActivity
            if (next == null) {
                quiet++
                Thread.sleep(300)
                continue
            }
            quiet = 0
            @Suppress("UNCHECKED_CAST")
            val cls = Class.forName(next.component!!.className) as Class<Activity>
            current = Robolectric.buildActivity(cls, next).setup().get()
            shadowOf(Looper.getMainLooper()).idle()
            shots++
            save(current.window.decorView, File(dir, "%02d-%s.png".format(shots, screenName(current))))
        }
        save(current.window.decorView, File(dir, "%02d-%s-settled.png".format(shots + 1, screenName(current))))
        server.stop()
    }

    private fun screenName(activity: Activity): String =
        (activity as? FragmentActivity)?.supportFragmentManager?.fragments?.lastOrNull()?.javaClass?.simpleName
            ?: activity.javaClass.simpleName

    companion object {
        /** Writes a PNG of [view] (a window's decor view: an activity's or a dialog's), to look at a screen. */
        @JvmStatic fun save(view: View, file: File) {
            if (view.width == 0 || view.height == 0) return
            val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
            view.draw(Canvas(bitmap))
            file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            println("screen: ${file.path}")
        }
    }
}
