/*
 * Checks logout and withdrawal from settings, each confirmed through the OK button of a dialog.
 * Each test compares server state before and after the action, using call. The companion holds
 * helpers that other tests import: openSettings signs in and opens settings, confirm taps OK, and
 * call reaches the server over HTTP without going through the app.
 */
package app.profile.edit

import android.view.View
import android.widget.EditText
import app.home.HomeFragmentTest
import app.login.LoginFragment
import app.prefs.SessionStore
import java.net.HttpURLConnection
import java.net.URL
import jp.co.benesse.stlike.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import testing.AppDriver

@RunWith(RobolectricTestRunner::class)
class SettingsFragmentTest {
    private val app = AppDriver()

    @After fun stop() = app.stop()

    @Test
    fun logoutConfirmsEndsTheServerSessionAndShowsAnEmptyLoginScreen() {
        val settings = openSettings(app, "JK-1001", "Juku5678")
        val token = SessionStore.getInstance().getToken()
        // The saved token is accepted before logout, which gives the 401 check below a baseline.
        assertTrue(call(app, "POST", "api/v6/user/register_status", token).contains("\"code\":200"))
        app.tap(settings.requireView().findViewById(R.id.textView_Logout), 0)
        confirm(app)
        val login = app.screen as LoginFragment
        assertEquals("", login.requireView().findViewById<EditText>(R.id.edtLoginId).text.toString())
        assertEquals("", SessionStore.getInstance().getToken())
        // The old token is sent again and the server now rejects it.
        assertTrue(call(app, "POST", "api/v6/user/register_status", token).contains("\"code\":401"))
    }

    @Test
    fun withdrawalConfirmsRemovesTheMemberAtTheServerAndShowsTheLoginScreen() {
        val settings = openSettings(app, "JK-1001", "Juku5678")
        // For this member the account linking row is hidden; the trial member test expects the
        // opposite.
        assertEquals(View.GONE, settings.requireView().findViewById<View>(R.id.tvConnectAccount).visibility)
        app.tap(settings.requireView().findViewById(R.id.textView_Withdrawal), 0)
        confirm(app)
        assertTrue(app.screen is LoginFragment)
        assertEquals("", SessionStore.getInstance().getToken())
        // Signing in with the withdrawn member's credentials returns NG, which shows the member is
        // gone from the server.
        assertTrue(call(app, "POST", "sso/password?user_name=JK-1001&user_password=Juku5678", "").contains("\"result\":\"NG\""))
    }

    companion object {
        /** Signs in on the real login screen and taps the my-page icon of the first tab. */
        fun openSettings(app: AppDriver, id: String, pw: String): SettingsFragment {
            HomeFragmentTest.signIn(app, id, pw)
            return app.click(R.id.imgMyPage).screen as SettingsFragment
        }

        /** Taps OK on the dialog now showing. */
        fun confirm(app: AppDriver) {
            // Settling first lets the dialog appear, so getLatestDialog returns it.
            app.settle(2)
            app.tap(ShadowDialog.getLatestDialog().findViewById(R.id.btnDialogOk))
        }

        /** Asks the stand-in server directly, as the signed-in member ([token]). */
        fun call(app: AppDriver, method: String, path: String, token: String): String {
            // The path is appended to the server's baseUrl as given, so callers pass it without a
            // leading slash.
            val c = URL(app.server.baseUrl() + path).openConnection() as HttpURLConnection
            c.requestMethod = method
            c.setRequestProperty("Authorization", "Bearer $token")
            // HttpURLConnection's getInputStream throws for HTTP statuses of 400 and above. The
            // 401 check therefore depends on the server putting that code in the body of a
            // successful response.
            return c.inputStream.bufferedReader().readText()
        }
    }
}
