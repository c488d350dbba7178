package app.meltavex.history

import android.content.DialogInterface
import android.widget.Spinner
import androidx.fragment.app.FragmentActivity
import app.api.RestClient
import app.exercise.ExerciseFragment
import app.exercise.ExerciseFragment2
import app.exercise.ExerciseFragment3
import app.exercise.ExerciseFragment5
import app.garrara.ChoiceLessonFragment
import app.garrara.EditPackFragment
import app.homework.CreateHomeWorkFragment
import app.packedit.jsonBody
import jp.calsazo.koremana.content.player.LessonDetail
import jp.co.benesse.stlike.R
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import testing.AppDriver

/** The study tab's "today" and "all packs" pages, homework packs and their history, signed in as JK-1001. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class HomeworkJobsTest {
    private val phone = AppDriver()

    @After fun stop() {
        ExerciseFragment.isExerciseActive = false
        ExerciseFragment3.isExerciseActive = false
        ExerciseFragment5.resumed = false
        LessonDetail.isShowing = false
        phone.stop()
    }

    private fun signIn() = app.home.HomeFragmentTest.signIn(phone)

    /** The exercise screen the last tap started, and the page it shows. */
    private fun exercise() = (phone.current as FragmentActivity).supportFragmentManager.fragments.last { it is ExerciseFragment2 } as ExerciseFragment2

    private fun page() = shadowOf(exercise().webView).lastLoadedUrl.removePrefix(phone.server.baseUrl())

    /** Leaves the started screen and shows the main screen again. */
    private fun back(main: android.app.Activity) {
        phone.current.finish()
        phone.current = main
        phone.settle()
    }

    private fun homework(title: String) = RestClient.getService().getShukudaiList(20, "active", 0, 1, null).blockingGet().data!!.data.firstOrNull { it.title == title }

    private fun addHomework(title: String) = RestClient.getService().addHomework(jsonBody(JSONObject().put("title", title)
        .put("study_time", 30).put("large_subject_id", 1).put("lesson_ids", "1112"))).blockingGet()

    /** Today: the day's homework and curriculum rows; a lesson row opens the lesson; "next" and "answered wrong" start the exercise. */
    @Test fun today() {
        signIn()
        val main = phone.current
        assertTrue(phone.texts().containsAll(listOf("今週の宿題 数学", "今日の目標 0 / 1", "次の4問")))
        phone.scrollLists().click("式の展開(講義)")
        assertTrue(phone.current is LessonDetail)
        assertEquals("1111", phone.current.intent.getStringExtra("BUNDLE_DATA"))
        back(main)
        phone.views().filterIsInstance<androidx.recyclerview.widget.RecyclerView>().forEach { it.scrollToPosition(0) }
        phone.settle(2).click("次の4問")
        assertEquals("page/ex/11121", page())
        val bridge = shadowOf(exercise().webView).getJavascriptInterface("Android")
        bridge.javaClass.getMethod("submitAnswer", String::class.java).invoke(bridge, """{"ans_id":"2","correct":0,"type":1}""")
        phone.settle()
        exercise().requireView().findViewById<android.view.View>(R.id.layoutButtonSubmit).performClick()
        phone.settle()
        back(main)
        phone.click("すべて")
        phone.views().filterIsInstance<com.google.android.material.tabs.TabLayout>().first().getTabAt(0)!!.view.performClick()
        phone.settle().click("間違えた1問")
        assertEquals("page/ex/11121", page())
    }

    /** A view of the pack row titled [title] on the all-packs page. */
    private fun row(title: String, id: Int) = (phone.views().first { it.id == R.id.tvTitlePack && (it as android.widget.TextView).text == title }
        .parent as android.view.View).findViewById<android.view.View>(id)

    /** All packs: homework and curriculum sections, subject filter, start a homework pack, history per subject. */
    @Test fun allPacks() {
        signIn()
        val main = phone.current
        phone.click("すべて")
        assertTrue(phone.texts().containsAll(listOf("宿題", "今週の宿題 数学", "次の問題4演習")))
        phone.click(R.id.radio_third)
        println("KOKUGO " + phone.texts())
        phone.click(R.id.radio_all)
        row("今週の宿題 数学", R.id.nextExercise).performClick()
        phone.settle()
        println("START " + phone.current + " " + page())
        back(main)
        phone.click(R.id.imgHisPack)
        println("HIS " + phone.screen + " " + phone.texts())
        phone.click("英語")
        println("HIS2 " + phone.screen + " " + phone.texts())
    }

    /** "+" on all packs: title, subject, range, study time; save; the list shows the pack and the server holds it. */
    @Test fun createHomework() {
        signIn()
        phone.click("すべて").click(R.id.imgAddPack)
        assertTrue(phone.screen is CreateHomeWorkFragment)
        phone.type(R.id.edTitlePack, "夏休みの宿題").click("英語").click("数学").click(R.id.layoutChoiceRangeHomeWork)
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        phone.settle()
        assertTrue(phone.screen is ChoiceLessonFragment)
        phone.click("数と式").click("すべて選択").click(R.id.tvChoice).click(R.id.tvSave)
        phone.click(R.id.tvTimePack)
        (phone.views().last { it.id == R.id.pickerTimeHomeWork } as Spinner).setSelection(3)
        phone.settle().click(R.id.tvSave)
        assertTrue(phone.texts().contains("夏休みの宿題"))
        val held = homework("夏休みの宿題")!!
        assertEquals(listOf("1111", "1112"), held.rangeLesson.map { it.lessonId })
        assertEquals(1, held.largeSubjectID)
    }

    /** The edit button of an own homework row: rename, then remove after confirming. */
    @Test fun renameAndRemove() {
        signIn()
        addHomework("復習プリント")
        phone.click("すべて").click(R.id.imgPackEdit)
        assertTrue(phone.screen is EditPackFragment)
        phone.type(R.id.edTitlePack, " ").also { assertFalse(phone.views().last { it.id == R.id.tvSave }.isEnabled) }
        phone.type(R.id.edTitlePack, "復習プリント2").click(R.id.tvSave)
        assertTrue(phone.texts().contains("復習プリント2"))
        assertTrue(homework("復習プリント2") != null)
        phone.click(R.id.imgPackEdit).click(R.id.tvRemove)
        ShadowDialog.getLatestDialog().findViewById<android.view.View>(R.id.btnDialogOk).performClick()
        phone.settle()
        assertFalse(phone.texts().contains("復習プリント2"))
        assertEquals(null, homework("復習プリント2"))
    }
}
