/*
 * Covers a new member's two-step registration: a member info form, then a profile form. The first
 * test checks that a half-filled member form comes back after a restart. It then fills both steps,
 * picks a school from its suggestions and checks that the register button waits for every rank.
 * Finally it confirms the main tabs and the profile held on the server. The second test checks
 * that back on the profile step returns to the member form.
 */
package app.profilesetup

import android.os.Looper
import android.view.View
import android.widget.AutoCompleteTextView
import android.widget.ListView
import android.widget.Spinner
import app.address.UpdateInfoFragment
import app.address.UpdateInfoFragmentTest.Companion.openRegistration
import app.home.HomeFragment
import com.dorredor.showcaseview.ShowcaseActivity
import com.evtetec.contentframe.ContentActivity
import app.prefs.SessionStore
import app.profile.edit.SettingsFragmentTest.Companion.call
import java.time.Duration
import jp.calsazo.koremana.model.SchoolDTO
import jp.co.benesse.stlike.R
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import testing.AppDriver

@RunWith(RobolectricTestRunner::class)
class SetupProfileFragmentTest {
    private val app = AppDriver()

    @After fun stop() = app.stop()

    @Test
    fun aNewMemberSignsInFillsMemberInfoThenProfileAndReachesTheMainTabs() {
        openRegistration(app, "JK-1003", "Juku3456")
        // the form left half done comes back on the next start
        app.type(R.id.textInputLayoutFirstName, "三郎").restart().pause(1000)
        // The message names the screen actually shown when the assertion fails.
        assertTrue("on ${app.screen}", app.screen is UpdateInfoFragment)
        app.type(R.id.textInputLayoutFirstName, "三郎").type(R.id.textInputEditTextLastName, "塾田")
            .type(R.id.textInputEditTextEmail, "saburo@example.com").click(R.id.btnSaveProfile)
        val v = (app.screen as SetupProfileFragment).requireView()
        val register = v.findViewById<View>(R.id.tvRegister)

        app.click(R.id.tvHighSchoolDistrict)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))  // the picker opens 100 ms after the tap
        v.findViewById<Spinner>(R.id.spinnerHighSchoolDistrict).setSelection(2)
        app.settle(3)
        val school = v.findViewById<AutoCompleteTextView>(R.id.edtHighSchoolName)
        app.type(R.id.edtHighSchoolName, "梅田")
        // picking the first suggestion: the field takes its name, then the list reports the pick
        val suggestions = ListView(app.current).apply { adapter = school.adapter }
        school.setText((school.adapter.getItem(0) as SchoolDTO).name)
        school.onItemClickListener.onItemClick(suggestions, null, 0, 0)
        listOf(R.id.tvYearTwo, R.id.tvMathRank20, R.id.tvEnglishRank20).forEach { app.click(it) }
        assertFalse(register.isEnabled)  // the Japanese rank is still missing; the university may stay empty
        app.click(R.id.tvJpRank20)
        assertTrue(register.isEnabled)
        app.click(R.id.tvRegister)

        // the main tabs, under the coach mark shown once after a registration
        assertTrue(app.current is ShowcaseActivity)
        // The home tabs sit in the last activity on ContentActivity's stack, under the coach mark
        // activity.
        assertTrue(ContentActivity.activityStack.last().supportFragmentManager.fragments.any { it is HomeFragment })
        val held = call(app, "POST", "api/v6/user/register_status", SessionStore.getInstance().getToken())
        // The server should hold the year from tvYearTwo, the picked school's name and a Japanese
        // rank id of 1 from tvJpRank20.
        assertTrue(held, listOf("\"year_level_id\":\"2\"", "梅田高等学校", "\"rank_jp_id\":\"1\"").all { held.contains(it) })
    }

    @Test
    fun backOnTheProfileStepLeavesIt() {
        openRegistration(app, "JK-1003", "Juku3456")
        app.type(R.id.textInputLayoutFirstName, "三郎").type(R.id.textInputEditTextLastName, "塾田")
            .type(R.id.textInputEditTextEmail, "saburo@example.com").click(R.id.btnSaveProfile)
        assertTrue("on ${app.screen}", app.screen is SetupProfileFragment)
        app.current.onBackPressed()
        app.settle()
        // Back from the profile step returns to the member info form and does not leave
        // registration.
        assertTrue("on ${app.screen}", app.screen is UpdateInfoFragment)
    }
}
