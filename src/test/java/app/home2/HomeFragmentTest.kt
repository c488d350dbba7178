package app.home2

import app.prefs.SessionStore
import app.profile.edit.SettingsFragmentTest.Companion.call
import com.google.android.material.tabs.TabLayout
import jp.co.benesse.stlike.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testing.AppDriver

@RunWith(RobolectricTestRunner::class)
class HomeFragmentTest {
    private val app = AppDriver()

    @After fun stop() = app.stop()

    @Test
    fun theCurriculumTabShowsTheSchedulePseudoTabThenOneTabPerSubjectFromTheServer() {
        // notifications already allowed: the tab loads its subjects at once
        val curriculum = CurriculumJobsTest.curriculum(app)
        val tabs = curriculum.requireView().findViewById<TabLayout>(R.id.tabLayout)
        // one tab per subject inside each large subject (the rows with an eng_name)
        val subjects = Regex("\"eng_name\"").findAll(call(app, "GET", "api/v5/subject/list", SessionStore.getInstance().getToken())).count()
        assertTrue(subjects > 0)
        assertEquals(1 + subjects, tabs.tabCount)
        assertTrue(curriculum.childFragmentManager.fragments.any { it is ChildSubjectFragment })
    }
}
