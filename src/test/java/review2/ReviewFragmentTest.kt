package review2

import android.view.View
import android.widget.EditText
import android.widget.TextView
import app.profile.edit.SettingsFragment
import app.profile.edit.SettingsFragmentTest.Companion.confirm
import app.profile.edit.SettingsFragmentTest.Companion.openSettings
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
class ReviewFragmentTest {
    private val app = AppDriver()

    @After fun stop() = app.stop()

    @Test
    fun sendPostsTheStarsAndTextThenThanksAndCloses() {
        openSettings(app, "JK-1001", "Juku5678").requireView().findViewById<View>(R.id.textView_ReviewApp).performClick()
        app.settle(2)
        val v = (app.screen as ReviewFragment).requireView()
        v.findViewById<View>(R.id.starFour).performClick()
        v.findViewById<EditText>(R.id.edt_review_content).setText("Good lessons")
        v.findViewById<View>(R.id.btn_send_review).performClick()
        app.settle(2)
        assertEquals(app.current.getString(R.string.msg_send_review_done),
            ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tvDialogMessage).text.toString())
        confirm(app)
        assertTrue(app.screen is SettingsFragment)
        val held = held(app).toString()
        assertTrue(held, held.contains("\"rating\":4") && held.contains("\"comment\":\"Good lessons\""))
    }

    /** The review the stand-in server now holds for JK-1001. */
    private fun held(app: AppDriver): Any? {
        val state = app.server.javaClass.getDeclaredField("state").apply { isAccessible = true }.get(app.server)
        val members = state.javaClass.getDeclaredField("members").apply { isAccessible = true }.get(state) as Map<*, *>
        val m = members["JK-1001"]!!
        return m.javaClass.getDeclaredField("review").apply { isAccessible = true }.get(m)
    }
}
