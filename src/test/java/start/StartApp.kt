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
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import stubserver.StubServer
import testing.AppDriver

/**
 * The start: the stand-in server, then the app as a phone starts it (the Application, then the launcher), run until
 * the screen settles; a PNG of each screen it reaches goes to target/screens/. Run it with
 * `mvn -q test -Dtest=StartApp` (the README's start command); `mvn test` leaves it out.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {

    @Test
    fun start() {
        val server = StubServer.start(Integer.getInteger("stub.server.port", 0))
        val dir = File("target/screens").apply { mkdirs() }
        var shots = 0
        val app = AppDriver(server) {
            shadowOf(Looper.getMainLooper()).idle()
            save(it.window.decorView, File(dir, "%02d-%s.png".format(++shots, screenName(it))))
        }
        app.launch(InitActivity::class.java)
        save(app.current.window.decorView, File(dir, "%02d-%s-settled.png".format(shots + 1, screenName(app.current))))
        app.stop()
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
