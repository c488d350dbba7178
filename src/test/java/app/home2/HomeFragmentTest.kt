package app.home2

import app.home.HomeFragmentTest as HostTest
import app.prefs.SessionStore
import com.google.android.material.tabs.TabLayout
import jp.co.benesse.stlike.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.net.HttpURLConnection
import java.net.URL
import testing.AppDriver

@RunWith(RobolectricTestRunner::class)
class HomeFragmentTest {
    private val app = AppDriver()

    @After fun stop() = app.stop()

    private fun subjectsOnServer(): String {
        val c = URL(app.server.baseUrl() + "api/v5/subject/list").openConnection() as HttpURLConnection
        c.setRequestProperty("Authorization", "Bearer " + SessionStore.getInstance().getToken())
        return c.inputStream.bufferedReader().readText()
    }

    @Test
    fun theCurriculumTabShowsTheSchedulePseudoTabThenOneTabPerSubjectFromTheServer() {
        // notifications already allowed: the tab loads its subjects at once
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.POST_NOTIFICATIONS")
        val host = HostTest.signIn(app)
        app.tap(host.requireView().findViewById(R.id.tabCurriculum))
        val curriculum = host.childFragmentManager.fragments.first { it is HomeFragment } as HomeFragment
        val tabs = curriculum.requireView().findViewById<TabLayout>(R.id.tabLayout)
        var rounds = 0
        while (tabs.tabCount == 0 && rounds++ < 30) app.settle()
        // one tab per subject inside each large subject (the rows with an eng_name)
        val subjects = Regex("\"eng_name\"").findAll(subjectsOnServer()).count()
        assertTrue(subjects > 0)
        assertEquals(1 + subjects, tabs.tabCount)
        assertTrue(curriculum.childFragmentManager.fragments.any { it is ChildSubjectFragment })
    }
}
