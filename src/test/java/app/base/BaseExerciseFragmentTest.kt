/*
 * Robolectric tests of the error handling that every screen inherits from BaseExerciseFragment,
 * run on the signed-in HomeFragment. 401 and 410 replies show the server message and then clear
 * the token and open the login screen. A 403 opens ExpiredLineDialog, whose logout also ends on
 * the login screen. An HTTP 503 shows the maintenance message and returns to the splash.
 */
package app.base

import android.widget.TextView
import app.home.HomeFragment
import app.home2.ExpiredLineDialog
import app.login.LoginFragment
import app.prefs.SessionStore
import app.splash.SplashFragment
import jp.co.benesse.stlike.R
import okhttp3.ResponseBody.Companion.toResponseBody
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import retrofit2.HttpException
import retrofit2.Response
import testing.AppDriver

/** The error policy every screen shares (BaseExerciseFragment.onApiError / onError), on the signed-in main screen. */
@RunWith(RobolectricTestRunner::class)
class BaseExerciseFragmentTest {
    private val app = AppDriver()

    @After fun stop() = app.stop()

    /** Signs in from the launcher, or on the login screen an earlier case left open. */
    private fun home(again: Boolean = false): HomeFragment {
        // The first sign-in goes through the launcher.
        if (!again) return app.signIn("JK-1001", "Juku5678").screen as HomeFragment
        // Later loop passes already sit on the login screen, so the credentials are typed there
        // instead.
        return app.type(R.id.edtLoginId, "JK-1001").type(R.id.edtPassword, "Juku5678").click(R.id.btnLogin).screen as HomeFragment
    }

    private fun dialogText(id: Int) = ShadowDialog.getLatestDialog().findViewById<TextView>(id).text.toString()

    private fun confirmDialog() {
        app.tap(ShadowDialog.getLatestDialog().findViewById(R.id.btnDialogOk))
    }

    @Test
    fun codes401And410ShowTheMessageThenClearTheLoginAndOpenTheLoginScreen() {
        for (code in listOf(401, 410)) {
            // For 401 the app starts from the launcher. For 410, again is true because the 401
            // pass ended on LoginFragment.
            home(again = code != 401).onApiError("expired $code", code)
            assertEquals("expired $code", dialogText(R.id.tvDialogMessage))

            confirmDialog()

            assertTrue("$code: on ${app.screen}", app.screen is LoginFragment)
            // An empty token is how a cleared login shows in SessionStore.
            assertEquals("", SessionStore.getInstance().token)
        }
    }

    @Test
    fun code403ShowsTheExpiredDialogWhoseButtonLogsOut() {
        val home = home()
        home.onApiError(null, 403)
        app.settle()
        // The dialog is found by its tag, which is its simple class name.
        val dialog = home.parentFragmentManager.findFragmentByTag(ExpiredLineDialog::class.java.simpleName) as ExpiredLineDialog

        app.tap(dialog.requireView().findViewById(R.id.btnLogout))

        assertTrue("on ${app.screen}", app.screen is LoginFragment)
        assertEquals("", SessionStore.getInstance().token)
    }

    @Test
    fun http503ShowsMaintenanceAndGoesBackToTheSplash() {
        // A Retrofit HttpException carrying status 503 and an empty body, passed to onError as a
        // failed call would be.
        home().onError(HttpException(Response.error<Any>(503, "".toResponseBody(null))))
        assertEquals(app.current.getString(R.string.msg_maintenance), dialogText(R.id.tvDialogMessage))

        app.tap(ShadowDialog.getLatestDialog().findViewById(R.id.btnDialogOk))

        assertTrue("on ${app.screen}", app.screen is SplashFragment)
    }
}
