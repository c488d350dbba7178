package app.exercise

import android.os.Looper
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import java.time.Duration
import jp.calsazo.koremana.content.player.LessonDetail
import jp.co.benesse.stlike.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import testing.AppDriver

@RunWith(RobolectricTestRunner::class)
class LeaveAndUnlearnedTest {
    private val driver = AppDriver()

    @After fun stop() = driver.stop()

    /** Opens a lesson's exercise from the main screen, as ExerciseFragmentTest does. */
    private fun open(lessonId: String, subject: Int): FragmentActivity {
        ExerciseFragmentTest.openLesson(driver, lessonId, subject)
        return driver.current as FragmentActivity
    }

    private fun fragments() = (driver.current as FragmentActivity).supportFragmentManager.fragments

    /** Taps [id] on the dialog of [kind] shown on the current screen (after the one-second tap throttle). */
    private fun tap(kind: Class<out DialogFragment>, id: Int) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        driver.tap(fragments().last { kind.isInstance(it) }.requireView().findViewById(id))
    }

    /** Close ([close]) asks with the dialog of [kind]: continue stays on [screen], leave ends it. */
    private fun closeAsks(close: Int, kind: Class<out DialogFragment>, screen: android.app.Activity) {
        driver.click(close)
        tap(kind, R.id.tvContinue)
        assertTrue(fragments().none { kind.isInstance(it) })
        assertFalse(screen.isFinishing)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        driver.click(close)
        tap(kind, R.id.tvLeave)
        assertTrue(screen.isFinishing)
    }

    /** Close on the English (ShowMemoDialogAction) and Japanese (ShowDialogFunction) exercise asks first: continue stays, leave ends it. */
    @Test
    fun closeAsksThenContinueStaysAndLeaveEndsTheExercise() {
        val home = driver.signIn("JK-1001", "Juku5678").current
        for ((lesson, subject) in listOf("2112" to 2, "3111" to 3)) {
            driver.current = home
            closeAsks(R.id.btnClose, ConfirmLeaveDialog::class.java, open(lesson, subject))
        }
    }

    /** Word skill quiz: its close button asks (LeaveSkillDialogFragment); continue stays, leave ends the quiz. */
    @Test
    fun wordSkillCloseAsksThenContinueStaysAndLeaveEndsTheQuiz() {
        ExerciseFragmentTest.openWordSkill(driver)
        assertTrue(driver.screen is WordSkillFragment)
        closeAsks(R.id.btnCLose, LeaveSkillDialogFragment::class.java, driver.current)
    }

    /** A lesson whose category has an unwatched video lesson before it: the notice names it; continue stays, watch opens that lesson. */
    @Test
    fun unlearnedNoticeContinueStaysAndWatchOpensTheLesson() {
        val home = driver.signIn("JK-1001", "Juku5678").current
        var exercise = open("2112", 2)
        val notice = fragments().last { it is UnlearnLessonDialogFragment }
        assertEquals("時制", (notice.requireView().findViewById<android.view.ViewGroup>(R.id.layoutLessonUnlearn).getChildAt(0) as TextView).text.toString())
        tap(UnlearnLessonDialogFragment::class.java, R.id.tvContinue)
        assertTrue(fragments().none { it is UnlearnLessonDialogFragment })
        assertFalse(exercise.isFinishing)
        exercise.finish()
        driver.current = home
        exercise = open("2112", 2)
        tap(UnlearnLessonDialogFragment::class.java, R.id.tvTry)
        assertTrue(exercise.isFinishing)
        assertEquals("2111", (driver.current as LessonDetail).lessonId)
    }
}
