package review2

import android.content.Context
import android.content.Intent
import android.widget.EditText
import android.widget.TextView
import app.prefs.SessionStore
import app.profile.edit.SettingsFragment
import app.profile.edit.SettingsFragmentTest.Companion.call
import app.profile.edit.SettingsFragmentTest.Companion.confirm
import app.profile.edit.SettingsFragmentTest.Companion.openSettings
import com.google.android.play.core.review.ReviewManager
import com.google.android.play.core.review.ReviewManagerFactory
import com.google.android.play.core.review.testing.FakeReviewManager
import jp.co.benesse.stlike.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowDialog
import testing.AppDriver

@RunWith(RobolectricTestRunner::class)
class ReviewFragmentTest {
    private val app = AppDriver()

    @After fun stop() = app.stop()

    @Test
    fun sendPostsTheStarsAndTextThenThanksAndCloses() {
        send(4, "Good lessons")
        assertEquals(app.current.getString(R.string.msg_send_review_done),
            ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tvDialogMessage).text.toString())
        confirm(app)
        assertTrue(app.screen is SettingsFragment)
        val held = held(app).toString()
        assertTrue(held, held.contains("\"rating\":4") && held.contains("\"comment\":\"Good lessons\""))
    }

    @Test
    fun fiveStarsBeforeAnyStoreVisitAskForAStoreReviewWhoseSendOpensTheStore() {
        send(5, "Great")
        app.tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_send_review), 0)
        val store = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, store.action)
        assertEquals("market://details?id=" + app.current.packageName, store.dataString)
        assertEquals(1, SessionStore.getInstance().store.getInt(0, "VISIT_STORE"))
    }

    @Test
    @Config(shadows = [PlayReview::class], instrumentedPackages = ["com.google.android.play.core.review"])
    fun fiveStarsAfterAStoreVisitRunThePlayInAppReviewThenThank() {
        send(5, "Great", visitedStore = true)
        assertEquals(app.current.getString(R.string.msg_send_review_done),
            ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tvDialogMessage).text.toString())
    }

    /** Opens the review screen from Settings, taps [stars] stars, types [text] and sends. */
    private fun send(stars: Int, text: String, visitedStore: Boolean = false) {
        val settings = openSettings(app, "JK-1001", "Juku5678")
        // a review the member sent earlier, after which the store was visited
        if (visitedStore) call(app, "POST", "api/v5/review?rating=5&visit_store=1", SessionStore.getInstance().getToken())
        app.tap(settings.requireView().findViewById(R.id.textView_ReviewApp), 2)
        val v = (app.screen as ReviewFragment).requireView()
        app.tap(v.findViewById(listOf(R.id.starOne, R.id.starTwo, R.id.starThree, R.id.starFour, R.id.starFive)[stars - 1]), 0)
        v.findViewById<EditText>(R.id.edt_review_content).setText(text)
        app.tap(v.findViewById(R.id.btn_send_review), 2)
    }

    /** The review the stand-in server now holds for JK-1001. */
    private fun held(app: AppDriver): Any? {
        val state = app.server.javaClass.getDeclaredField("state").apply { isAccessible = true }.get(app.server)
        val members = state.javaClass.getDeclaredField("members").apply { isAccessible = true }.get(state) as Map<*, *>
        val m = members["JK-1001"]!!
        return m.javaClass.getDeclaredField("review").apply { isAccessible = true }.get(m)
    }

    /** Play's own test review manager in place of the one that binds to the Play Store. */
    @Implements(ReviewManagerFactory::class)
    class PlayReview {
        companion object {
            @JvmStatic @Implementation
            fun create(context: Context): ReviewManager = FakeReviewManager(context)
        }
    }
}
