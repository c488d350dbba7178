package app.home

import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import app.account.connect.ConnectAccountFragmentTest
import app.address.UpdateInfoFragment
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

/** The latest-notice popup (LastNoticeDialog) and the e-mail question the main tabs ask after a registration. */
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

    /** hanako links her waiting school account JK-1002, which has no e-mail: the main tabs then ask for it. */
    private fun linkWaitingAccount(): android.app.Dialog {
        ConnectAccountFragmentTest.linkWaitingAccount(app)
        assertEquals(app.current.getString(R.string.msg_register_email),
            question().findViewById<TextView>(R.id.tvDialogMessage).text.toString())
        return question()
    }

    @Test
    fun afterARegistrationAnUnregisteredEmailIsAskedForAndRegisterOpensTheMemberInfoForm() {
        app.tap(linkWaitingAccount().findViewById(R.id.btnDialogOk))
        assertTrue(app.screen is UpdateInfoFragment)
    }

    @Test
    fun cancellingTheEmailQuestionShowsTheCoachMark() {
        app.tap(linkWaitingAccount().findViewById(R.id.btnDialogCancel))
        assertTrue(app.current is ShowcaseActivity)
    }
}
