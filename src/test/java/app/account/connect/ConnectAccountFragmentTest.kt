/*
 * Robolectric tests of the account-linking screens, driven through AppDriver. They cover the
 * password filter and how the connect button is enabled, a trial member linking a school account
 * after agreeing to the policy, and linking an account with no member info, which first goes
 * through the member-info form. They also cover a waiting link whose sign-in ends on the main
 * tabs. Outcomes are checked by querying the server through the shared call helper and by reading
 * SessionStore. Screens are opened with the companion helpers of UpdateInfoFragmentTest and
 * SettingsFragmentTest.
 */
package app.account.connect

import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import app.address.UpdateInfoFragment
import app.address.UpdateInfoFragmentTest.Companion.member
import app.address.UpdateInfoFragmentTest.Companion.openRegistration
import app.home.HomeFragment
import app.prefs.SessionStore
import app.profile.edit.SettingsFragmentTest.Companion.call
import app.profile.edit.SettingsFragmentTest.Companion.confirm
import app.profile.edit.SettingsFragmentTest.Companion.openSettings
import com.evtetec.contentframe.ContentActivity
import jp.co.benesse.stlike.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import selection.SelectLessonFragment
import testing.AppDriver
import testing.field

@RunWith(RobolectricTestRunner::class)
class ConnectAccountFragmentTest {
    /**
     * JUnit builds a new test instance for each test method, so each test gets its own driver.
     */
    private val app = AppDriver()

    /**
     * Runs after every test, even a failed one, so the driver of one test is stopped before the
     * next begins.
     */
    @After fun stop() = app.stop()

    @Test
    fun passwordKeepsOnlyAllowedCharactersAndNoFourInARowAndConnectNeedsBothFields() {
        // the row that opens it is the trial members' (see SettingsFragment); it is opened the same way here
        openSettings(app, "JK-1001", "Juku5678").contentActivity().addFragmentWithTransition(ConnectAccountFragment.newInstance(), 1)
        app.settle(2)
        val v = (app.screen as ConnectAccountFragment).requireView()
        val pw = v.findViewById<EditText>(R.id.textInputEditTextPassword)
        "ab!あ1aaaa".forEach { pw.append(it.toString()) }
        // Each character is appended one at a time, so each passes the filter on its own. The
        // non-ASCII character is dropped, and the fourth 'a' in a row is refused, so nine typed
        // characters leave seven.
        assertEquals("ab!1aaa", pw.text.toString())
        pw.setText("あb1")  // a text set at once leaves the cursor at the start: the first character is checked
        assertEquals("b1", pw.text.toString())
        // At this point only the password is filled in, so connect must stay disabled; filling the
        // user name below is what enables it.
        assertFalse(v.findViewById<View>(R.id.btnConnect).isEnabled)
        v.findViewById<EditText>(R.id.textInputEditTextUserName).setText("JK-1002")
        assertTrue(v.findViewById<View>(R.id.btnConnect).isEnabled)
    }

    @Test
    fun aTrialMemberLinksASchoolAccountAfterAgreeingToThePolicy() {
        app.tap(openSettings(app, "trial@example.com", "Trial0000").requireView().findViewById(R.id.tvConnectAccount), 2)
        app.type(R.id.textInputEditTextUserName, "JK-1002").type(R.id.textInputEditTextPassword, "Juku9012").click(R.id.btnConnect)
        // The policy agreement is a SelectLessonFragment in the activity's fragment manager;
        // single() fails the test unless exactly one is present.
        app.tap((app.current as FragmentActivity).supportFragmentManager.fragments.filterIsInstance<SelectLessonFragment>().single()
            .requireView().findViewById(R.id.btnAgreePolicy))
        // Success shows as the dialog message equal to the add_acc_connected_done string.
        assertEquals(app.current.getString(R.string.add_acc_connected_done),
            ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tvDialogMessage).text.toString())
        confirm(app)
        // After confirming, the register_member reply for the current session token must contain
        // the newly linked member id.
        assertTrue(call(app, "GET", "api/v6/user/register_member", SessionStore.getInstance().getToken()).contains("\"member_id\":\"JK-1002\""))
    }

    @Test
    fun aSchoolAccountWithoutMemberInfoIsLinkedAfterItsInfoIsSaved() {
        openSettings(app, "trial@example.com", "Trial0000")
        // The token is read before linking so the assertion further down can show that linking
        // keeps the same session token.
        val token = SessionStore.getInstance().getToken()
        app.click(R.id.tvConnectAccount).type(R.id.textInputEditTextUserName, "JK-1003")
            .type(R.id.textInputEditTextPassword, "Juku3456").click(R.id.btnConnect)
        app.tap((app.current as FragmentActivity).supportFragmentManager.fragments.filterIsInstance<SelectLessonFragment>().single()
            .requireView().findViewById(R.id.btnAgreePolicy))
        // An account without member info goes to the member-info form after the agreement, instead
        // of straight to the done dialog.
        assertTrue("on ${app.screen}", app.screen is UpdateInfoFragment)
        app.type(R.id.textInputLayoutFirstName, "三郎").type(R.id.textInputEditTextLastName, "塾田")
            .type(R.id.textInputEditTextEmail, "saburo@example.com").click(R.id.btnSaveProfile)
        assertEquals(app.current.getString(R.string.add_acc_connected_done),
            ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tvDialogMessage).text.toString())
        assertEquals(token, SessionStore.getInstance().getToken())
        assertTrue(call(app, "GET", "api/v6/user/register_member", token).contains("\"member_id\":\"JK-1003\""))
        // The saved first name must be stored on the server record of the linked account, not of
        // the trial member.
        assertEquals("三郎", member(app, "JK-1003", "first_name"))
    }

    @Test
    fun theLinkedAccountLoginSignsInTheWaitingAccountAndGoesToTheMainTabs() {
        linkWaitingAccount(app)
        // the main tabs (after a registration they first ask for a missing e-mail, then show the coach mark)
        assertTrue(ContentActivity.activityStack.last().supportFragmentManager.fragments.any { it is HomeFragment })
        val session = SessionStore.getInstance().getSSOMemberSessionId("JK-1003")
        // The SSO session id stored locally for the linked account must resolve on the server to
        // that account's user id.
        assertTrue(call(app, "POST", "sso/session?sessionid=$session", "").contains("\"userid\":\"JK-1003\""))
        // The signing-in account's links map must record the waiting account with the value 1.
        assertEquals(1, (app.member("JK-1004").field("links") as Map<*, *>)["JK-1003"])
    }

    companion object {
        /**
         * JK-1004, whose member info is not registered yet, signs in: the member-info form, then the linked-account
         * login for its waiting link JK-1003, which it logs in to.
         */
        fun linkWaitingAccount(app: AppDriver) {
            // This account's registration is unfinished, so sign-in stops on the member-info form,
            // which must be saved before the link screen appears.
            openRegistration(app, "JK-1004", "Juku2345")
            app.type(R.id.textInputLayoutFirstName, "四郎").type(R.id.textInputEditTextLastName, "塾田")
                .type(R.id.textInputEditTextEmail, "shiro@example.com").click(R.id.btnSaveProfile)
            // Saving the form leads to ConnectAccountFragment2, the screen for the waiting link,
            // not to ConnectAccountFragment.
            assertTrue("on ${app.screen}", app.screen is ConnectAccountFragment2)
            app.type(R.id.textInputEditTextUserName, "JK-1003").type(R.id.textInputEditTextPassword, "Juku3456").click(R.id.btnConnect)
        }
    }
}
