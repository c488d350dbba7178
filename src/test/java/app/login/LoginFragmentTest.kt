package app.login

import android.widget.EditText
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
        app.launch(InitActivity::class.java)
        val login = app.screen as LoginFragment
        login.requireView().findViewById<EditText>(R.id.edtLoginId).setText("JK-1001")
        login.requireView().findViewById<EditText>(R.id.edtPassword).setText("Juku5678")
        app.click(R.id.btnLogin)

        assertTrue("on ${app.screen}", app.screen is HomeFragment)
        val store = SessionStore.getInstance()
        assertTrue(store.token.isNotEmpty())
        assertEquals(2, store.userInfo.memberType)
    }

    @Test
    fun aWrongPasswordShowsTheErrorAndStaysOnTheLoginScreen() {
        app.signIn("JK-1001", "wrong")

        assertTrue(app.screen is LoginFragment)
        val message = ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tvDialogMessage).text.toString()
        assertEquals(app.current.getString(R.string.msg_login_fail), message)
        assertEquals("", SessionStore.getInstance().token)
    }
}
