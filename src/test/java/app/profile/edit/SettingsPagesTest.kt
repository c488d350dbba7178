/*
 * Walks the rows of the settings screen. It checks row visibility for a trial member and the
 * teacher, policy, credit and exercise pages. It then links the study app and disconnects it, and
 * checks a fresh sign-in after the activity is stopped and resumed. row() opens a sub-page and
 * back() returns to settings, and back() asserts the return so that each loop pass starts there.
 * Server state is set up and checked through call.
 */
package app.profile.edit

import android.content.Intent
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import app.about.AboutExerciseFragment
import app.api.RestClient
import app.prefs.SessionStore
import app.profile.edit.SettingsFragmentTest.Companion.call
import app.profile.edit.SettingsFragmentTest.Companion.openSettings
import app.teacher.AboutTeacherFragment
import com.google.gson.JsonParser
import connect.ConnectAppFragment
import java.net.URL
import jp.co.benesse.stlike.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.util.ReflectionHelpers
import testing.AppDriver

@RunWith(RobolectricTestRunner::class)
class SettingsPagesTest {
    private val app = AppDriver()

    @After fun stop() = app.stop()

    /** Taps a settings row (a row takes one tap a second) and settles on the screen it opens. */
    private fun row(settings: SettingsFragment, id: Int): View {
        // Waiting just over a second puts this tap outside the one-tap-a-second window. Without
        // it, a tap that follows the previous one too soon would be ignored.
        Thread.sleep(1001)
        app.tap(settings.requireView().findViewById(id), 2)
        return app.screen!!.requireView()
    }

    private fun back() {
        app.current.onBackPressed()
        app.settle(2)
        assertTrue(app.screen is SettingsFragment)
    }

    @Test
    fun aTrialMemberReachesTheMainTabsAndIsOfferedAccountLinkingInsteadOfWithdrawal() {
        val v = openSettings(app, "trial@example.com", "Trial0000").requireView()
        assertEquals(View.GONE, v.findViewById<View>(R.id.textView_Withdrawal).visibility)
        assertEquals(View.VISIBLE, v.findViewById<View>(R.id.tvConnectAccount).visibility)
    }

    @Test
    fun teacherPolicyCreditAndExercisePagesOpenFromTheirRows() {
        val settings = openSettings(app, "JK-1001", "Juku5678")
        // This is the same wait that row() makes, done here before the first row tap that follows
        // openSettings.
        Thread.sleep(1001)
        val teacher = app.click(R.id.textView_AboutTeacher).screen!!.requireView()
        assertTrue(app.screen is AboutTeacherFragment)
        // the teacher page, on this machine's server (the API base setting), which serves it
        val page = shadowOf(teacher.findViewById<WebView>(R.id.webView)).lastLoadedUrl
        assertEquals(RestClient.baseUrl() + "web/teacher-info", page)
        // The URL is fetched over the network, which shows the server really serves the teacher
        // text.
        assertTrue(URL(page).readText().contains("講師: 佐藤"))
        app.click(R.id.btnActionLeft)
        assertTrue(app.screen is SettingsFragment)
        // Each pair is checked the same way: its row id, then its title string against tvTitle and
        // its text string against tvContent, then a return to settings.
        for ((id, title, text) in listOf(Triple(R.id.textView_Policy, R.string.acct_policy, R.string.acct_policy_text),
                Triple(R.id.textView_Credit, R.string.acct_credit, R.string.acct_credit_text))) {
            val page = row(settings, id)
            assertEquals(app.current.getString(title), page.findViewById<TextView>(R.id.tvTitle).text.toString())
            assertEquals(app.current.getString(text), page.findViewById<TextView>(R.id.tvContent).text.toString())
            back()
        }
        row(settings, R.id.textView_AboutExercise)
        assertTrue(app.screen is AboutExerciseFragment)
        assertTrue(app.texts().contains(app.current.getString(R.string.acct_about_exercise_text)))
    }

    @Test
    fun appLinkShowsTheStoredStateDisconnectsAtTheServerAfterConfirmingThenOffersTheLinkPage() {
        // the study app was linked before this sign-in (its return link is the launcher's job)
        val sso = JsonParser.parseString(call(app, "POST", "sso/password?user_name=taro@example.com&user_password=Taro2024!", "")).asJsonObject
        val sid = sso.getAsJsonArray("session")[0].asJsonObject.get("id").asString
        val token = JsonParser.parseString(call(app, "POST", "api/v6/auth/register?session_id=$sid", "")).asJsonObject
            .getAsJsonObject("data").get("access_token").asString
        call(app, "POST", "api/v5/connected-app/register?user_key=K1", token)

        val button = row(openSettings(app, "taro@example.com", "Taro2024!"), R.id.textView_ConnectApp).findViewById<TextView>(R.id.tvConnectApp)
        // The button is shown as selected because the server already reports the link.
        assertTrue(button.isSelected)
        app.tap(button, 2)
        // The first tap opens a confirm dialog, and OK sends the disconnect.
        app.tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok))
        assertFalse(button.isSelected)
        assertEquals(app.current.getString(R.string.message_disconnect_success),
            ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tvDialogMessage).text.toString())
        val user = call(app, "POST", "api/v6/user/register_status", SessionStore.getInstance().getToken())
        // After the disconnect, the server's user record shows the app's flag as 0.
        assertTrue(user, user.contains("\"connected_apps\":{\"sc\":0}"))

        Thread.sleep(1001)
        // Tapped again after the wait, the unselected button opens the link page as an ACTION_VIEW
        // activity, not a dialog.
        app.tap(button, 0)
        val page = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, page.action)
        assertEquals("https://link.example/connect", page.dataString)
    }

    @Test
    fun returningToAScreenAfterLeavingTheAppSignsInAgainWithTheStoredLogin() {
        row(openSettings(app, "taro@example.com", "Taro2024!"), R.id.textView_ConnectApp)
        assertTrue(app.screen is ConnectAppFragment)
        val before = SessionStore.getInstance().sessionId
        // The activity's controller is read by reflection from the shadow's controller field. It
        // then drives the full pause, stop, restart, start and resume cycle, the same as leaving
        // the app and coming back.
        ReflectionHelpers.getField<ActivityController<*>>(shadowOf(app.current), "controller")
            .pause().stop().restart().start().resume()
        app.settle()
        val after = SessionStore.getInstance().sessionId
        assertNotEquals(before, after)
        // The new session id is not just different: the server also accepts it as valid.
        assertTrue(call(app, "POST", "sso/session?sessionid=$after", "").contains("\"result\":\"OK\""))
    }
}
