package app.splash

import android.content.Intent
import android.os.Looper
import android.widget.TextView
import app.home.HomeFragment
import com.google.gson.JsonObject
import java.time.Duration
import jp.co.benesse.stlike.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import review2.ReviewFragmentTest
import testing.AppDriver
import testing.field

@RunWith(RobolectricTestRunner::class)
class SplashFragmentTest {
    private val app = AppDriver()

    @After fun stop() = app.stop()

    /** The version record the stand-in server answers api/v5/version from (its seed, held in its state). */
    private fun serverVersion(): JsonObject = (app.server.field("state")!!.field("seed") as JsonObject).getAsJsonObject("version")

    /**
     * The main tabs ask a member who has sent no review to rate the app, once an opening: closed, it does not come back
     * after a screen that replaced the tabs. The next start signs the saved member in and asks again; three stars are sent as the review.
     */
    @Test
    fun theNextStartSignsTheSavedMemberInWithoutTheLoginScreen() {
        app.signIn("taro@example.com", "Taro2024!")
        assertTrue(app.screen is HomeFragment)
        app.pause(1000)  // the rating popup waits for the tabs' loading
        app.tap(ratingPopup()!!.requireView().findViewById(R.id.tvLater))
        app.click("すべて").click(R.id.imgHisPack).current.onBackPressed()  // the history replaces the main tabs
        app.pause(1000)
        assertNull(ratingPopup())

        app.restart()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))  // the splash goes on a second after the version check
        app.settle()

        assertTrue("on ${app.screen}", app.screen is HomeFragment)
        app.pause(1000)
        app.tap(ratingPopup()!!.requireView().findViewById(R.id.star3))
        assertTrue(ReviewFragmentTest.held(app, "taro@example.com").toString().contains("\"rating\":3"))
    }

    private fun ratingPopup() = (app.screen as HomeFragment).childFragmentManager.findFragmentByTag("review")

    @Test
    fun aNewerAndroidVersionOnTheServerShowsTheForcedUpdateWhoseButtonOpensTheStore() {
        app.signIn("JK-1001", "Juku5678")
        serverVersion().addProperty("android_version", "1.7.0")

        app.restart()

        assertTrue(app.screen is SplashFragment)
        val dialog = ShadowDialog.getLatestDialog()
        assertEquals(app.current.getString(R.string.title_popup_update), dialog.findViewById<TextView>(R.id.tvDialogTitle).text.toString())
        app.tap(dialog.findViewById(R.id.btnDialogOk), 0)
        val store = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, store.action)
        assertEquals(serverVersion().get("android_store_link").asString, store.dataString)
    }

    @Test
    fun aNewerVersionWrittenWithFewerPartsStillForcesTheUpdate() {
        app.signIn("JK-1001", "Juku5678")
        serverVersion().addProperty("android_version", "2.0")

        app.restart()

        assertEquals(app.current.getString(R.string.title_popup_update),
            ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tvDialogTitle).text.toString())
    }

    @Test
    fun versionsCompareByTheirDigits() {
        assertTrue(SplashFragment.parseVersionCode("1.6.0") < SplashFragment.parseVersionCode("1.7.0"))
        assertEquals(SplashFragment.parseVersionCode("1.6.0"), SplashFragment.parseVersionCode("1.6.0"))
    }
}
