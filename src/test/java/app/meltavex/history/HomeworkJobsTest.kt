package app.meltavex.history

import android.app.DatePickerDialog
import android.content.DialogInterface
import android.view.View
import android.widget.RadioGroup
import android.widget.Spinner
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.fragment.app.FragmentActivity
import app.api.RestClient
import app.exercise.ExerciseFragment
import app.exercise.ExerciseFragment2
import app.exercise.ExerciseFragmentTest
import app.garrara.ChoiceLessonFragment
import app.garrara.EditPackFragment
import app.homework.CreateHomeWorkFragment
import app.packedit.jsonBody
import app.packlist.SubjectPackListAdapter
import com.google.android.material.tabs.TabLayout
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
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import testing.AppDriver

/** The study tab's "today" and "all packs" pages, homework packs and their history, signed in as JK-1001. */
@RunWith(RobolectricTestRunner::class)
class HomeworkJobsTest {
    private val phone = AppDriver()

    @After fun stop() = phone.stop()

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

    /** Answers the exercise on screen with choice [ans] and goes on once the next bar shows. */
    private fun answer(ans: String) {
        ExerciseFragmentTest.page(exercise().webView, "submitAnswer", """{"ans_id":"$ans","correct":0,"type":1}""")
        phone.settle(3).tap(exercise().requireView().findViewById(R.id.layoutButtonSubmit))
    }

    /** The result screen a pack run ends on reads the pack's results: no "no such exercise" error over it. */
    private fun assertResultsRead() = assertFalse(ShadowDialog.getShownDialogs().any { it.isShowing &&
        it.findViewById<TextView>(R.id.tvDialogMessage)?.text == phone.current.getString(R.string.msg_error_message_not_exist_exercise) })

    private fun homework(title: String) = RestClient.getService().getShukudaiList(20, "active", 0, 1, null).blockingGet().data!!.data.firstOrNull { it.title == title }

    private fun addHomework(title: String) = RestClient.getService().addHomework(jsonBody(JSONObject().put("title", title)
        .put("study_time", 30).put("large_subject_id", 1).put("lesson_ids", "1112"))).blockingGet()

    /** Today: the day's homework and curriculum rows; a lesson row opens the lesson; "next" runs the pack to its results, then its retry starts the wrong one. */
    @Test fun today() {
        signIn()
        val main = phone.current
        assertTrue(phone.texts().containsAll(listOf("今週の宿題 数学", "今日の目標 0 / 1", "次の4問")))
        phone.scrollLists().click("式の展開(講義)")
        assertTrue(phone.current is LessonDetail)
        assertEquals("1111", phone.current.intent.getStringExtra("BUNDLE_DATA"))
        back(main)
        phone.views().filterIsInstance<RecyclerView>().forEach { it.scrollToPosition(0) }
        phone.settle(2).click("次の4問")
        assertEquals("page/ex/11121", page())
        listOf("2", "2", "1", "1").forEach { answer(it) }  // the first one wrong
        assertResultsRead()
        back(main)
        phone.click("すべて")
        phone.tap(phone.views().filterIsInstance<TabLayout>().first().getTabAt(0)!!.view).click("まだ間違いがあります")  // the pack done with one wrong: its retry
        assertEquals("page/ex/11121", page())
    }

    /** A view of the pack row titled [title] on the all-packs page. */
    private fun row(title: String, id: Int) = (phone.views().first { it.id == R.id.tvTitlePack && (it as TextView).text == title }
        .parent as View).findViewById<View>(id)

    /** The rows the all-packs page holds, by section type (99 homework, 95 curriculum). */
    private fun listed(type: Int) = phone.views().filterIsInstance<RecyclerView>().firstNotNullOf { it.adapter as? SubjectPackListAdapter }
        .sections.filter { it?.listPacks?.type == type }.map { it!!.listPacks.homeWorkPack!!.title }

    /** All packs: homework and curriculum sections, subject filter, start a homework pack, history per subject. */
    @Test fun allPacks() {
        signIn()
        val main = phone.current
        phone.click("すべて")
        assertEquals(listOf("今週の宿題 数学"), listed(99))
        assertEquals(listOf("古文 カリキュラム", "数学I カリキュラム"), listed(95))
        assertEquals(View.GONE, row("今週の宿題 数学", R.id.imgPackEdit).visibility) // set by the school: no edit
        phone.click(R.id.radio_third)
        assertEquals(listOf<String>(), listed(99))
        assertEquals(listOf("古文 カリキュラム"), listed(95))
        phone.click(R.id.radio_all)
        phone.tap(row("今週の宿題 数学", R.id.nextExercise))
        assertTrue(exercise() is ExerciseFragment)
        assertEquals("page/ex/11121", page())
        back(main)
        phone.click(R.id.radio_third)
        phone.tap(row("古文 カリキュラム", R.id.containerCardLesson)) // its current lesson
        assertEquals("3111", phone.current.intent.getStringExtra("BUNDLE_DATA"))
        back(main)
        phone.tap(row("古文 カリキュラム", R.id.viewOpenDetail))
        val detail = ShadowDialog.getLatestDialog()
        assertEquals("古文 カリキュラム", detail.findViewById<TextView>(R.id.tvTitlePack).text.toString())
        detail.dismiss()
        phone.click(R.id.radio_all).click(R.id.imgHisPack)
        assertTrue(phone.screen is JukuHistoryFragment2)
        phone.tap(phone.views().filterIsInstance<TabLayout>().first().getTabAt(1)!!.view)
        assertTrue(phone.texts().contains("英語 復習"))
        assertFalse(phone.texts().contains("今週の宿題 数学"))
        phone.tap(row("英語 復習", R.id.nextExercise)) // a past pack's "next" starts it as the list's does
        assertEquals("page/ex/21121", page())
    }

    /** Curriculum packs run as packs: today's row opens its lesson, whose exercise button runs the pack (done: its pack-done dialog); the all-packs card's next button runs its pack. */
    @Test fun curriculumPacks() {
        signIn()
        val main = phone.current
        phone.views().filterIsInstance<RecyclerView>().forEach { it.scrollToPosition(1) }  // 古文 カリキュラム's row
        phone.settle(2).click("動詞の活用").click(R.id.btnStartExercise)
        phone.tap(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE))
        assertTrue(exercise().packInfo!!.isCurriculum)
        repeat(2) { answer("1") }
        assertResultsRead()
        phone.click(R.id.tvNextLesson)
        val done = phone.screen as PackDoneFragment
        assertEquals("カリキュラム全部完了（2 / 2）", done.requireView().findViewById<TextView>(R.id.tvDone).text.toString())
        phone.tap(done.requireView().findViewById(R.id.btnClose))
        phone.current = main
        phone.settle().click("すべて").scrollLists().tap(row("数学I カリキュラム", R.id.nextExercise))
        assertTrue(exercise().packInfo!!.isCurriculum)
        assertEquals("page/ex/11121", page())
    }

    /** Opens "+" on all packs and fills the title, the subject (国語 first, then 数学) and a range. */
    private fun openForm(title: String): CreateHomeWorkFragment {
        signIn()
        phone.click("すべて").click(R.id.imgAddPack)
        val form = phone.screen as CreateHomeWorkFragment
        phone.type(R.id.edTitlePack, title).click("国語").click("数学").click(R.id.layoutChoiceRangeHomeWork)
        phone.tap(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE))
        assertTrue(phone.screen is ChoiceLessonFragment)
        phone.click("数と式").click("すべて選択").click(R.id.tvChoice).click(R.id.tvSave)
        return form
    }

    private fun saveEnabled() = phone.views().last { it.id == R.id.tvSave }.isEnabled

    /** "+" on all packs: title, subject (one choice over both groups), range, study time; save; the list shows it, the server holds it. */
    @Test fun createHomework() {
        val form = openForm("夏休みの宿題")
        assertEquals(listOf(R.id.radioLessonMath, -1), listOf(R.id.radioGroupLesson1, R.id.radioGroupLesson2)
            .map { form.requireView().findViewById<RadioGroup>(it).checkedRadioButtonId })
        phone.click(R.id.tvTimePack)
        (phone.views().last { it.id == R.id.pickerTimeHomeWork } as Spinner).setSelection(3)
        phone.settle()
        assertEquals("90", form.selectedTimeMinutes)
        phone.click(R.id.tvSave)
        assertTrue(listed(99).contains("夏休みの宿題"))
        val held = homework("夏休みの宿題")!!
        assertEquals(listOf("1111", "1112"), held.rangeLesson.map { it.lessonId })
        assertEquals(1, held.largeSubjectID)
    }

    /** The form's rules: an end date before the start shows the date error and blocks saving; so does a blank title. */
    @Test fun homeworkFormRules() {
        openForm("小テスト対策")
        assertTrue(saveEnabled())
        fun pick(field: Int, daysFromToday: Int) {
            val d = java.time.LocalDate.now().plusDays(daysFromToday.toLong())
            Thread.sleep(1100) // the form takes one tap a second
            phone.click(field)
            phone.tap((ShadowDialog.getLatestDialog() as DatePickerDialog).apply { updateDate(d.year, d.monthValue - 1, d.dayOfMonth) }
                .getButton(DialogInterface.BUTTON_POSITIVE), 2)
        }
        val error = phone.views().last { it.id == R.id.errorDateHomeWork }
        pick(R.id.tvDateTime2, -1)
        assertEquals(View.VISIBLE, error.visibility)
        assertFalse(saveEnabled())
        pick(R.id.tvDateTime2, 7)
        assertEquals(View.INVISIBLE, error.visibility)
        assertTrue(saveEnabled())
        phone.type(R.id.edTitlePack, "  ")
        assertFalse(saveEnabled())
    }

    /** More homework packs than a page (20): the list asks for the following pages and shows them all. */
    @Test fun homeworkPaging() {
        signIn()
        repeat(20) { addHomework("宿題プリント$it") }
        phone.click("すべて")
        assertEquals(21, listed(99).size)
        assertEquals("宿題プリント0", listed(99).last { it != "今週の宿題 数学" })
    }

    /** The edit button of an own homework row: a blank title can't be saved; rename; remove after confirming. */
    @Test fun renameAndRemove() {
        signIn()
        addHomework("復習プリント")
        phone.click("すべて").click(R.id.imgPackEdit)
        assertTrue(phone.screen is EditPackFragment)
        phone.type(R.id.edTitlePack, " ")
        assertFalse(saveEnabled())
        phone.type(R.id.edTitlePack, "復習プリント2").click(R.id.tvSave)
        assertTrue(listed(99).contains("復習プリント2"))
        assertEquals(listOf("1112"), homework("復習プリント2")!!.rangeLesson.map { it.lessonId })
        phone.click(R.id.imgPackEdit).click(R.id.tvRemove)
        phone.tap(ShadowDialog.getLatestDialog().findViewById(R.id.btnDialogOk))
        assertFalse(listed(99).contains("復習プリント2"))
        assertEquals(null, homework("復習プリント2"))
    }
}
