package app.home

import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import app.account.connect.ConnectAccountFragmentTest
import app.address.UpdateInfoFragment
import app.address.UpdateInfoFragmentTest.Companion.member
import app.email.EmailUpdateFragment
import app.notice.NoticeDetailFragment
import app.notice.NoticeListFragment
import com.dorredor.showcaseview.ShowcaseActivity
import jp.co.benesse.stlike.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import testing.AppDriver

/** The latest-notice popup (LastNoticeDialog) and the e-mail question the main tabs ask when they open. */
@RunWith(RobolectricTestRunner::class)
class NoticeAndEmailJobsTest {
    private val app = AppDriver()

    @After fun stop() = app.stop()

    private fun dialog() = (app.current as FragmentActivity).supportFragmentManager.fragments.filterIsInstance<LastNoticeDialog>()

    @Test
    fun aNoticeScreenBackFromTheBackgroundPopsUpTheLatestNotice() {
        // a fresh app: the popup shows each notice once a run, and other tests in this JVM may have shown it
        notice.NoticeMarker::class.java.getDeclaredField("lastShownId").apply { isAccessible = true }.setInt(null, 0)
        HomeFragmentTest.signIn(app)
        app.click(R.id.layoutNotice).pause()
        app.tap((app.screen as NoticeListFragment).requireView().findViewById<RecyclerView>(R.id.recycler)
            .findViewHolderForAdapterPosition(0)!!.itemView, 0)
        app.pause()
        assertTrue(app.screen is NoticeDetailFragment)
        // the phone leaves the app and comes back to the notice
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().apply {
            app.current.let { callActivityOnPause(it); callActivityOnStop(it); callActivityOnRestart(it); callActivityOnStart(it); callActivityOnResume(it) }
        }
        android.app.Activity::class.java.getDeclaredMethod("onPostResume").apply { isAccessible = true }.invoke(app.current)
        app.pause()
        val popup = dialog().single().requireView()
        assertEquals("今週のライブ授業", popup.findViewById<TextView>(R.id.tvTitle).text.toString())
        app.tap(popup.findViewById(R.id.btnClose), 0)
        app.pause()
        assertTrue(dialog().isEmpty())
    }

    private fun question() = ShadowDialog.getShownDialogs().last { it.isShowing && it.findViewById<View>(R.id.tvDialogMessage) != null }

    private fun asksForEmail(): android.app.Dialog {
        assertEquals(app.current.getString(R.string.msg_register_email),
            question().findViewById<TextView>(R.id.tvDialogMessage).text.toString())
        return question()
    }

    /** After a registration the main tabs ask the linked account JK-1003, not registered: register opens the member-info form. */
    @Test
    fun afterARegistrationAnUnregisteredEmailIsAskedForAndRegisterOpensTheMemberInfoForm() {
        ConnectAccountFragmentTest.linkWaitingAccount(app)
        app.tap(asksForEmail().findViewById(R.id.btnDialogOk))
        assertTrue(app.screen is UpdateInfoFragment)
    }

    /** JK-1005, registered with no e-mail, signs in: the main tabs ask for it; register opens the e-mail form, whose save sends it. */
    @Test
    fun theMainTabsAskForAMissingEmailWhichTheEmailFormRegisters() {
        HomeFragmentTest.signIn(app, "JK-1005", "Juku6789")
        app.tap(asksForEmail().findViewById(R.id.btnDialogOk))
        assertTrue(app.screen is EmailUpdateFragment)
        app.type(R.id.textInputEditTextEmail, "goro@example.com").click(R.id.btnSave)
        assertEquals("goro@example.com", member(app, "JK-1005", "email"))
    }

    @Test
    fun cancellingTheEmailQuestionShowsTheCoachMark() {
        HomeFragmentTest.signIn(app, "JK-1005", "Juku6789")
        app.tap(asksForEmail().findViewById(R.id.btnDialogCancel))
        assertTrue(app.current is ShowcaseActivity)
    }
}
