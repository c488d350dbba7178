package app.exercise

import android.os.Looper
import android.view.MotionEvent
import android.view.View
import app.exercise.ExerciseFragmentTest.Companion.page
import com.google.gson.JsonObject
import dialogs.ExerciseResultDialog
import java.time.Duration
import jp.calsazo.koremana.widget.DrawView
import jp.co.benesse.stlike.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import testing.AppDriver
import testing.field

/** The Japanese exercise's extras: the page's explanation list and the memo pad. */
@RunWith(RobolectricTestRunner::class)
class JapaneseExtrasTest {
    private val driver = AppDriver()

    @After fun stop() = driver.stop()

    /** Signs in, then opens Japanese lesson 3111's exercise from the main screen. */
    private fun open(): ExerciseFragment5 {
        driver.signIn("JK-1001", "Juku5678")
        return ExerciseFragmentTest.openLesson(driver, "3111", 3) as ExerciseFragment5
    }

    /** Opening the explanations hides the next bar, closing them shows it again; next posts the explanations read. */
    @Test
    fun explanationListHidesTheNextBarAndItsIdsReachTheServer() {
        val screen = open()
        val next = screen.requireView().findViewById<View>(R.id.layoutButtonSubmit)
        page(screen.webView, "submitAnswer", """{"ans_id":"1","correct":1,"type":1}""")
        assertEquals(View.VISIBLE, next.visibility)
        page(screen.webView, "listExplanation", """{"explanation_ids":["e1","e2"],"explanation_tapped":[true,false]}""")
        assertEquals(View.GONE, next.visibility)
        page(screen.webView, "statusExplantion", "close")
        assertEquals(View.VISIBLE, next.visibility)
        driver.tap(next)
        val held = (driver.member("JK-1001").field("ans") as Map<*, *>)["L|31111"] as JsonObject
        // SubmitAnswer puts its lists into org.json as they are, which writes each as its text
        assertEquals(listOf("[e1, e2]", "[true, false]"), listOf(held["explanation_ids"].asString, held["explanation_tapped"].asString))
    }

    /** The memo button opens the memo pad; a stroke drawn there is kept when it closes and shows again next time. */
    @Test
    fun memoPadKeepsWhatWasDrawn() {
        val screen = open()
        fun memo(): ExerciseResultDialog {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))  // the toolbar buttons take one tap a second
            driver.click(R.id.btnMemo)
            return screen.parentFragmentManager.fragments.last { it is ExerciseResultDialog } as ExerciseResultDialog
        }
        var dialog = memo()
        assertEquals(View.VISIBLE, dialog.requireView().findViewById<View>(R.id.tvHint).visibility)
        val pad = dialog.requireView().findViewById<DrawView>(R.id.drawView)
        for ((action, x) in listOf(MotionEvent.ACTION_DOWN to 10f, MotionEvent.ACTION_MOVE to 40f, MotionEvent.ACTION_UP to 40f))
            pad.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, 20f, 0))
        driver.tap(dialog.requireView().findViewById(R.id.imgClose))
        assertTrue(screen.parentFragmentManager.fragments.none { it is ExerciseResultDialog })
        dialog = memo()
        val again = dialog.requireView().findViewById<DrawView>(R.id.drawView)
        assertEquals(1, again.paths.size)
        assertEquals(View.GONE, dialog.requireView().findViewById<View>(R.id.tvHint).visibility)
        driver.tap(dialog.requireView().findViewById(R.id.tvClear))
        assertTrue(again.paths.isEmpty())

        // a clear in the middle of a stroke, then one at rest: the next stroke is still drawn
        fun touch(vararg moves: Pair<Int, Float>) = moves.forEach { (action, x) -> again.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, 20f, 0)) }
        fun clear() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2)).also { driver.tap(dialog.requireView().findViewById(R.id.tvClear)) }
        touch(MotionEvent.ACTION_DOWN to 10f)
        clear()
        touch(MotionEvent.ACTION_UP to 10f)
        clear()
        touch(MotionEvent.ACTION_DOWN to 10f, MotionEvent.ACTION_MOVE to 40f, MotionEvent.ACTION_UP to 40f)
        assertEquals(1, again.paths.size)
    }
}
