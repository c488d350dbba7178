package jp.calsazo.koremana.init

import android.app.NotificationManager
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Looper
import android.widget.TextView
import app.exercise.ExerciseFragment
import app.home.HomeFragment
import app.home.HomeFragmentTest
import app.notice.NoticeListFragment
import com.evtetec.contentframe.ContentActivity
import com.google.firebase.messaging.RemoteMessage
import com.google.gson.JsonObject
import java.time.Duration
import jp.calsazo.koremana.content.player.LessonDetail
import jp.calsazo.koremana.firebase.MyMessagingService
import jp.co.benesse.stlike.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import testing.AppDriver
import testing.field

@RunWith(RobolectricTestRunner::class)
class InitActivityTest {
    private val app = AppDriver()

    @After fun stop() = app.stop()

    private fun link(query: String) = Intent(Intent.ACTION_VIEW, Uri.parse("koremana://open?$query"))

    /** Opens InitActivity with [intent] and lets the splash's one-second wait and the requests run. */
    private fun open(intent: Intent) {
        app.launch(InitActivity::class.java, intent)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        app.settle()
    }

    /** Leaves every screen, so the next InitActivity is a cold start. */
    private fun leaveApp() {
        ContentActivity.activityStack.toList().forEach { it.finish() }
        LessonDetail.isShowing = false
        ExerciseFragment.isExerciseActive = false
    }

    private fun fragments() = ContentActivity.activityStack.map { a -> a.supportFragmentManager.fragments.map { it::class } }

    @Test
    fun aLessonLinkOpensItsExerciseOverHomeAndItsVideoOnAColdStart() {
        HomeFragmentTest.signIn(app)
        open(link("lesson_id=1112"))  // a math exercise lesson
        assertTrue(fragments().toString(), ExerciseFragment::class in fragments().last())

        leaveApp()
        open(link("lesson_id=1111"))  // a video lesson; the splash signs in again and Home opens it
        assertTrue(app.current is LessonDetail)
        assertEquals("1111", app.current.intent.getStringExtra("BUNDLE_DATA"))
    }

    @Test
    fun aUserKeyLinkConnectsTheStudyApp() {
        HomeFragmentTest.signIn(app)
        open(link("userKey=K-42"))
        val dialog = ShadowDialog.getLatestDialog()
        assertEquals(app.current.getString(R.string.message_connected_studycast),
            dialog.findViewById<TextView>(R.id.tvDialogMessage).text.toString())
        assertEquals(true, app.member("JK-1001").field("sc"))
    }

    @Test
    fun anyOtherLinkIsResolvedAsADynamicLinkAndAFailedOneIsAPlainStart() {
        open(link("campaign=spring"))  // no Play services here: the lookup fails and its completion starts the app
        assertTrue(app.screen is app.login.LoginFragment)
    }

    @Test
    fun aPushShowsItsNotificationWhoseTapRoutesByType() {
        HomeFragmentTest.signIn(app)
        val service = Robolectric.setupService(MyMessagingService::class.java)
        val manager = service.getSystemService(NotificationManager::class.java)
        fun push(type: String, url: String = ""): Intent {
            manager.cancelAll()  // the earlier one was tapped (auto cancel)
            service.onMessageReceived(RemoteMessage(Bundle().apply {
                putString("gcm.n.e", "1"); putString("gcm.n.title", "Notice $type"); putString("gcm.n.body", "<b>Body</b> $type")
                putString("type", type); putString("url", url)
            }))
            val posted = shadowOf(manager).allNotifications.single()
            assertEquals(app.current.getString(R.string.default_notification_channel_id), posted.channelId)
            assertEquals("Notice $type", posted.extras.getCharSequence("android.title").toString())
            assertEquals("Body $type", posted.extras.getCharSequence("android.text").toString())
            return shadowOf(posted.contentIntent).savedIntent
        }
        val home = ContentActivity.getTopInstance()
        // a notice push while Home is on top: only the tab showing opens its notice list, though others were made
        app.click(R.id.tabCurriculum).click(R.id.tabSkill).click(R.id.tabPack).click(R.id.juku)
        open(push("1"))
        app.pause()  // the notice list opens half a second later
        assertEquals(listOf(listOf(HomeFragment::class, NoticeListFragment::class)), fragments())
        home!!.onBackPressed()
        app.settle()
        open(push("5"))  // Home on top: a fresh Home from the push replaces it and opens the notices
        assertTrue(home.isFinishing)
        assertEquals(listOf(listOf(HomeFragment::class, NoticeListFragment::class)), fragments())

        leaveApp()
        open(push("4", "https://example.com/lesson?lesson_id=1111"))  // cold start: the splash, then the lesson
        assertTrue(app.current is LessonDetail)
    }

    @Test
    fun thePushTokenReachesTheServerOnceSignedIn() {
        app.launch(InitActivity::class.java)
        MyMessagingService().onNewToken("token-42")
        app.type(R.id.edtLoginId, "JK-1001").type(R.id.edtPassword, "Juku5678").click(R.id.btnLogin)
            .settleUntil { app.screen is HomeFragment }  // a cold first start answers slowly
        assertEquals("token-42", (app.member("JK-1001").field("p") as JsonObject).get("push_token").asString)
    }

    @Test
    fun emptyPushesAndUpdatesNotNewerShowNothingAndATapWhileSignedOutIsAPlainStart() {
        val service = Robolectric.setupService(MyMessagingService::class.java)
        val shown = shadowOf(service.getSystemService(NotificationManager::class.java))
        fun push(title: String, version: String) = service.onMessageReceived(RemoteMessage(Bundle().apply {
            putString("gcm.n.e", "1"); putString("gcm.n.title", title); putString("type", "2"); putString("version", version)
        }))
        push("", "1.7.0")
        push("Update", "1.6.0")
        push("Update", "1.5.10")  // older, though its digits make a larger number
        assertEquals(0, shown.allNotifications.size)
        push("Update", "[\"1.7.0\"]")
        assertEquals(1, shown.allNotifications.size)

        open(shadowOf(shown.allNotifications[0].contentIntent).savedIntent)  // no login stored: the splash, then login
        assertTrue(app.screen is app.login.LoginFragment)
    }
}
