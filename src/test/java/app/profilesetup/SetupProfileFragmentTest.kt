package app.profilesetup

import android.os.Looper
import android.view.View
import android.widget.AutoCompleteTextView
import android.widget.EditText
import android.widget.ListView
import android.widget.Spinner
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
    fun registerNeedsSchoolYearAndRanksThenSendsThemAndOpensTheMainTabs() {
        val info = openRegistration(app, "JK-1003", "Juku3456").requireView()
        info.findViewById<EditText>(R.id.textInputLayoutFirstName).setText("三郎")
        info.findViewById<EditText>(R.id.textInputEditTextLastName).setText("塾田")
        info.findViewById<EditText>(R.id.textInputEditTextEmail).setText("saburo@example.com")
        app.tap(info.findViewById(R.id.btnSaveProfile))
        val v = (app.screen as SetupProfileFragment).requireView()
        val register = v.findViewById<View>(R.id.tvRegister)

        app.tap(v.findViewById(R.id.tvHighSchoolDistrict), 0)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))  // the picker opens 100 ms after the tap
        v.findViewById<Spinner>(R.id.spinnerHighSchoolDistrict).setSelection(2)
        app.settle(3)
        val school = v.findViewById<AutoCompleteTextView>(R.id.edtHighSchoolName)
        school.setText("梅田")
        app.settle(2)
        // picking the first suggestion: the field takes its name, then the list reports the pick
        val suggestions = ListView(app.current).apply { adapter = school.adapter }
        school.setText((school.adapter.getItem(0) as SchoolDTO).name)
        school.onItemClickListener.onItemClick(suggestions, null, 0, 0)
        listOf(R.id.tvYearTwo, R.id.tvMathRank20, R.id.tvEnglishRank20).forEach { app.tap(v.findViewById(it), 0) }
        assertFalse(register.isEnabled)  // the Japanese rank is still missing; the university may stay empty
        app.tap(v.findViewById(R.id.tvJpRank20), 0)
        assertTrue(register.isEnabled)
        app.tap(register)

        // the main tabs, under the coach mark shown once after a registration
        assertTrue(app.current is ShowcaseActivity)
        assertTrue(ContentActivity.activityStack.last().supportFragmentManager.fragments.any { it is HomeFragment })
        val held = call(app, "POST", "api/v6/user/register_status", SessionStore.getInstance().getToken())
        assertTrue(held, listOf("\"year_level_id\":\"2\"", "梅田高等学校", "\"rank_jp_id\":\"1\"").all { held.contains(it) })
    }
}
