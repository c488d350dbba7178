/*
 * Drives the profile editing screen that opens from settings. The first test picks a year and
 * ranks, turns e-mail notices off and registers. It then checks the result in three places: the
 * server's member record, the stored user info and the server's register_status answer. The second
 * test picks another university prefecture and checks that the university name and the speciality
 * are reset.
 */
package app.profile.edit

import android.os.Looper
import android.view.View
import android.widget.Spinner
import android.widget.TextView
import android.widget.AutoCompleteTextView
import app.prefs.SessionStore
import app.profile.edit.SettingsFragmentTest.Companion.call
import app.profile.edit.SettingsFragmentTest.Companion.openSettings
import java.time.Duration
import jp.co.benesse.stlike.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import testing.AppDriver
import testing.field

@RunWith(RobolectricTestRunner::class)
class ChangeProfileFragmentTest {
    private val app = AppDriver()

    @After fun stop() = app.stop()

    @Test
    fun registerSendsTheYearRanksAndNoticeSettingAndTheStoredUserShowsThem() {
        app.tap(openSettings(app, "taro@example.com", "Taro2024!").requireView().findViewById(R.id.textView_ChangeProfile), 2)
        app.pause(600, 6)  // the e-mail status (with the notice setting) is read half a second after opening
        val screen = app.screen as ChangeProfileFragment
        val v = screen.requireView()
        assertEquals("東京都立桜高等学校", v.findViewById<AutoCompleteTextView>(R.id.edtHighSchoolName).text.toString())
        listOf(R.id.tvYearTwo, R.id.tvMathRank80, R.id.tvEnglishRank20).forEach { app.tap(v.findViewById(it), 0) }
        app.click(R.id.tvNoticeUnreceived)
        app.tap(v.findViewById(R.id.tvRegister))
        assertTrue(app.screen is SettingsFragment)
        assertFalse(app.member("taro@example.com").field("magazine") as Boolean)  // the e-mail notices are off
        val user = SessionStore.getInstance().getUserInfo()
        // Year two is stored as 2, math rank 80 as 4 and English rank 20 as 1.
        assertEquals(listOf("2", "4", "1"), listOf(user.yearLevelId, user.rankMathId, user.rankEngId).map { it.toString() })
        val held = call(app, "POST", "api/v6/user/register_status", SessionStore.getInstance().getToken())
        // The response body is passed as the assertion message, so a failure prints what the
        // server held.
        assertTrue(held, listOf("\"year_level_id\":\"2\"", "\"rank_id\":\"4\"", "\"rank_en_id\":\"1\"").all { held.contains(it) })
    }

    @Test
    fun anotherUniversityPrefectureDropsTheChosenUniversityAndSpeciality() {
        app.tap(openSettings(app, "taro@example.com", "Taro2024!").requireView().findViewById(R.id.textView_ChangeProfile))
        val screen = app.screen as ChangeProfileFragment
        val v = screen.requireView()
        assertEquals("理学部", v.findViewById<TextView>(R.id.tvSpeciality).text.toString())
        app.tap(v.findViewById(R.id.tvUniversityDistrict), 0)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))  // the picker opens 100 ms after the tap
        // The test selects position 2, expecting it to differ from the prefecture saved for this
        // member, which triggers the reset.
        v.findViewById<Spinner>(R.id.spinnerUniversityDistrict).setSelection(2)
        app.settle(2)
        assertEquals("", v.findViewById<AutoCompleteTextView>(R.id.edtUniversityName).text.toString())
        assertEquals(app.current.getString(R.string.text_hint_choice_speciality), v.findViewById<TextView>(R.id.tvSpeciality).text.toString())
        assertFalse(v.findViewById<View>(R.id.tvSpeciality).isEnabled)
        // The speciality code is cleared along with the label, so a later register would not send
        // the old code.
        assertEquals("", screen.specialityCode)
    }
}
