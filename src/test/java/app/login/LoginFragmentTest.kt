/*
 * Signs in through the real login screen with AppDriver. The first test starts from InitActivity,
 * fills the id and password and taps login, then expects the main tab host and a stored session.
 * The second test uses a wrong password and expects the failure dialog, no change of screen and no
 * token.
 */
package app.login

import android.widget.TextView
import app.home.HomeFragment
import app.prefs.SessionStore
import jp.calsazo.koremana.init.InitActivity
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
class LoginFragmentTest {
    private val app = AppDriver()

    @After fun stop() = app.stop()

    @Test
    fun aSeededMemberSignsInFromTheLauncherAndReachesTheMainTabs() {
        assertTrue(app.launch(InitActivity::class.java).screen is LoginFragment)
        app.type(R.id.edtLoginId, "JK-1001").type(R.id.edtPassword, "Juku5678").click(R.id.btnLogin)

        // The message names the screen reached, so a failure shows where the flow stopped.
        assertTrue("on ${app.screen}", app.screen is HomeFragment)
        val store = SessionStore.getInstance()
        assertTrue(store.token.isNotEmpty())
        // The stored member type for JK-1001 is expected to be 2.
        assertEquals(2, store.userInfo.memberType)
    }

    @Test
    fun aWrongPasswordShowsTheErrorAndStaysOnTheLoginScreen() {
        app.signIn("JK-1001", "wrong")

        assertTrue(app.screen is LoginFragment)
        // Reads the message view of the latest dialog, which is where the failure text is shown.
        val message = ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tvDialogMessage).text.toString()
        assertEquals(app.current.getString(R.string.msg_login_fail), message)
        // An empty token shows that the failed sign-in stored no session.
        assertEquals("", SessionStore.getInstance().token)
    }
}
