/*
 * Opens the course-change screen from Settings and saves. It then checks that the session store's
 * user record and the member's registration on the server both hold the saved courses.
 */
package changecourse

import app.prefs.SessionStore
import app.profile.edit.SettingsFragment
import app.profile.edit.SettingsFragmentTest.Companion.call
import app.profile.edit.SettingsFragmentTest.Companion.openSettings
import com.google.gson.JsonObject
import jp.co.benesse.stlike.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testing.AppDriver
import testing.field

@RunWith(RobolectricTestRunner::class)
class ChangeCourseFragmentTest {
    private val app = AppDriver()

    @After fun stop() = app.stop()

    @Test
    fun saveSendsTheChosenCoursesAndTheServerAndStoredUserHoldThem() {
        app.tap(openSettings(app, "JK-1001", "Juku5678").requireView().findViewById(R.id.textView_ChangeCourse), 2)
        val screen = app.screen as ChangeCourseFragment
        // Each tap passes zero quiet rounds, so the three picks and Save run unsettled. The one
        // settle after them finishes the save and the return to Settings.
        listOf(R.id.tvDevCourseMath, R.id.tvStandardCourseEng, R.id.tvBasicCourseJp, R.id.tvSave)
            .forEach { app.tap(screen.requireView().findViewById(it), 0) }
        app.settle()
        assertTrue(app.screen is SettingsFragment)
        val user = SessionStore.getInstance().getUserInfo()
        // Tapping Dev for math, Standard for English and Basic for Japanese gives ids 3, 2 and 1.
        assertEquals(listOf(3, 2, 1), listOf(user.currentCourseMathId, user.currentCourseEngId, user.currentCourseJpId))
        val held = call(app, "POST", "api/v6/user/register_status", SessionStore.getInstance().getToken())
        // The server's answer also serves as the failure message.
        assertTrue(held, held.contains("\"current_course_id\":3") && held.contains("\"current_course_en_id\":2"))
    }

    @Test
    fun aSubjectWithNoStoredCourseSavesTheCourseTheScreenShows() {
        (app.member("JK-1001").field("p") as JsonObject).addProperty("current_course_id", 0)
        app.tap(openSettings(app, "JK-1001", "Juku5678").requireView().findViewById(R.id.textView_ChangeCourse), 2)
        app.tap((app.screen as ChangeCourseFragment).requireView().findViewById(R.id.tvSave), 0)
        app.settle()
        assertTrue("on ${app.screen}", app.screen is SettingsFragment)
        assertEquals(1, SessionStore.getInstance().getUserInfo().currentCourseMathId)  // Basic, as shown
    }
}
