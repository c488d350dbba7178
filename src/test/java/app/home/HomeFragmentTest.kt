/*
 * Checks the signed-in tab host: the test taps each bottom tab and expects exactly one visible,
 * non-dialog child page of the matching class, with that tab selected. It then checks the host's
 * starting tab, its notice count and the home page's unread badge. The companion's signIn is
 * reused by other tests to reach this host.
 */
package app.home

import android.view.View
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import app.home2.HomeFragment as CurriculumFragment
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

    /**
     * Each test ends the driver it started.
     */
    @After fun stop() = app.stop()

    @Test
    fun eachTabShowsItsPageAndTheBadgeShowsTheServersUnreadCount() {
        val host = signIn(app)
        val tabs = listOf(R.id.juku, R.id.tabRegular, R.id.tabSkill, R.id.tabPack, R.id.tabCurriculum)
        val pages = listOf(HomeTabFragment::class, GarraRaFragment::class, SkillTabFragment::class,
            PackTabFragment::class, CurriculumFragment::class)
        // Going from last to first means the final tap is on the first tab, whose page the badge
        // check reads.
        tabs.zip(pages).reversed().forEach { (tab, page) ->
            app.tap(host.requireView().findViewById(tab), 2)
            val shown = host.childFragmentManager.fragments.filter { it.isVisible && it !is DialogFragment } // the rating popup may show over them
            // A one-element list makes this fail if the page of an earlier tab is still visible.
            assertEquals(listOf(page), shown.map { it::class })
            assertTrue(host.requireView().findViewById<View>(tab).isSelected)
        }
        assertEquals(0, host.initialTab)
        // 12 published notices, none read yet
        assertEquals(12, host.noticeCount)
        val badge = host.childFragmentManager.fragments.first { it is HomeTabFragment }.requireView()
            .findViewById<TextView>(R.id.noticeBadge)
        assertEquals(View.VISIBLE, badge.visibility)
        // The badge shows the count as plain text, so it must match the count checked above.
        assertEquals("12", badge.text.toString())
    }

    /**
     * Returns the host only once the driver's screen is a HomeFragment; the cast relies on that
     * wait.
     */
    companion object {
        /** Signs in on the real login screen ([login], JK-1001 unless told) and returns the tab host the splash opens. */
        fun signIn(app: AppDriver, login: String = "JK-1001", password: String = "Juku5678"): HomeFragment =
            app.signIn(login, password).settleUntil { app.screen is HomeFragment }.screen as HomeFragment
    }
}
