/*
 * Sends reviews through the Settings review screen and checks the dialogs, the review the server
 * holds for the member, and the five-star path: a Play Store visit first, then Play's in-app
 * review. The send helper picks the star, types the text and sends, after signing in or waiting a
 * second. held reads the member's review record by reflection. PlayReview swaps the review manager
 * factory for Play's fake manager.
 */
package review2

import android.content.Context
import android.content.Intent
import android.widget.TextView
import app.common.AppFlags
import app.profile.edit.SettingsFragment
import app.profile.edit.SettingsFragmentTest.Companion.confirm
import app.profile.edit.SettingsFragmentTest.Companion.openSettings
import com.google.android.play.core.review.ReviewManager
import com.google.android.play.core.review.ReviewManagerFactory
import com.google.android.play.core.review.testing.FakeReviewManager
import jp.co.benesse.stlike.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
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
import testing.field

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
        // The server's review record, as text, also serves as the failure message.
        val held = held(app).toString()
        assertTrue(held, held.contains("\"rating\":4") && held.contains("\"comment\":\"Good lessons\""))
    }

    /**
     * Robolectric applies shadows only to instrumented classes, so the Play review package must be
     * listed here for PlayReview to take effect.
     */
    @Test
    @Config(shadows = [PlayReview::class], instrumentedPackages = ["com.google.android.play.core.review"])
    fun fiveStarsBeforeAStoreVisitAskForAStoreReviewThenAfterTheVisitRunThePlayInAppReviewAndThank() {
        send(5, "Great")
        // Zero quiet rounds matter here. A settle would take the store intent, which names no
        // component, off the started queue and drop it, leaving nothing to read on the next line.
        app.tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_send_review), 0)
        val store = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, store.action)
        assertEquals("market://details?id=" + app.current.packageName, store.dataString)
        // The first five stars only send the user to the store; no in-app review has been asked
        // for yet.
        assertFalse(AppFlags.inAppReviewRequested)

        // back from the store: the next five stars carry the visit, and the in-app review runs before the thanks
        app.click(R.id.btnActionLeft)
        send(5, "Still great", signIn = false)
        assertTrue(AppFlags.inAppReviewRequested)
        assertEquals(app.current.getString(R.string.msg_send_review_done),
            ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tvDialogMessage).text.toString())
        assertTrue(held(app).toString().contains("\"visit_store\":1"))
    }

    /** Opens the review screen from Settings (after signing in), taps [stars] stars, types [text] and sends. */
    private fun send(stars: Int, text: String, signIn: Boolean = true) {
        if (signIn) openSettings(app, "JK-1001", "Juku5678") else Thread.sleep(1001)  // a settings row takes one tap a second
        // The star view is picked by index stars - 1, so 5 taps starFive; a count outside 1 to 5
        // throws.
        app.click(R.id.textView_ReviewApp).click(listOf(R.id.starOne, R.id.starTwo, R.id.starThree, R.id.starFour, R.id.starFive)[stars - 1])
            .type(R.id.edt_review_content, text).click(R.id.btn_send_review)
    }

    companion object {
        /** The review the stand-in server now holds for [login]. */
        fun held(app: AppDriver, login: String = "JK-1001"): Any? = app.member(login).field("review")
    }

    /** Play's own test review manager in place of the one that binds to the Play Store. */
    @Implements(ReviewManagerFactory::class)
    class PlayReview {
        companion object {
            /**
             * A shadow of a static method must itself be static, and JvmStatic makes the companion
             * function static.
             */
            @JvmStatic @Implementation
            fun create(context: Context): ReviewManager = FakeReviewManager(context)
        }
    }
}
