/*
 * Signs in, opens the notice list from the bell and checks that the list loads a second page when
 * dragged to the bottom. It then taps a row and checks the detail screen and the server's unread
 * count. dragUp supplies the touch gesture. unreadOnServer reads the unread total straight from
 * the server through the shared call helper, not through the app.
 */
package app.notice

import android.os.SystemClock
import android.view.MotionEvent
import android.webkit.WebView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.home.HomeFragmentTest
import app.prefs.SessionStore
import app.profile.edit.SettingsFragmentTest.Companion.call
import jp.calsazo.koremana.view.CustomNestedScrollView
import jp.co.benesse.stlike.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import testing.AppDriver

@RunWith(RobolectricTestRunner::class)
class NoticeListFragmentTest {
    private val app = AppDriver()

    @After fun stop() = app.stop()

    private fun unreadOnServer(): Int {
        val body = call(app, "GET", "api/v6/notify/total", SessionStore.getInstance().getToken())
        // The total is pulled out of the raw JSON with a regex. If the field is absent, the !!
        // makes the test fail.
        return Regex("\"total\":(\\d+)").find(body)!!.groupValues[1].toInt()
    }

    @Test
    fun theBellListsNoticesPagesAtTheBottomAndARowOpensThatNoticeAndMarksItRead() {
        HomeFragmentTest.signIn(app)
        app.click(R.id.layoutNotice).pause()
        val list = app.screen as NoticeListFragment
        val recycler = list.requireView().findViewById<RecyclerView>(R.id.recycler)
        assertEquals(10, recycler.adapter!!.itemCount)
        dragUp(list.requireView().findViewById(R.id.scroller))
        app.pause()
        // The first page holds 10 rows and the drag loads 2 more, which gives 12.
        assertEquals(12, recycler.adapter!!.itemCount)

        // Position 2 is the same index as list.notices!![2], so the detail screen can be compared
        // with that entry.
        app.tap(recycler.findViewHolderForAdapterPosition(2)!!.itemView, 0)
        app.pause()
        val detail = app.screen as NoticeDetailFragment
        val v = detail.requireView()
        assertEquals(list.notices!![2].getTitle(), v.findViewById<TextView>(R.id.textView_TitleNotice).text.toString())
        assertEquals(10, list.notices!![2].id)
        assertTrue(v.findViewById<TextView>(R.id.textView_DateNotice).text.isNotEmpty())
        assertEquals(list.notices!![2].getContent(),
            shadowOf(v.findViewById<WebView>(R.id.webView)).lastLoadDataWithBaseURL.data)
        // The server's unread total reads 11 once the detail screen has opened.
        assertEquals(11, unreadOnServer())
    }

    private fun dragUp(view: CustomNestedScrollView) {
        val t = SystemClock.uptimeMillis()
        val x = view.width / 2f
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 400f, 0))
        // Each of the 20 moves goes 400 px further up from y = 400, at 10 ms steps. The last move
        // ends at 400 - 20 * 400 = -7600, the y that the ACTION_UP at 300 ms repeats.
        for (i in 1..20) view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, 400f - i * 400, 0))
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, x, -7600f, 0))
    }
}
