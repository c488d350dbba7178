package app.garrara

import android.app.DatePickerDialog
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import app.api.RestClient
import app.exercise.ExerciseFragment
import app.presenter.LoginPresenter
import com.github.mikephil.charting.charts.BarChart
import com.github.mikephil.charting.charts.RadarChart
import jp.co.benesse.stlike.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import testing.AppDriver

/** Pack, regular-test and skill tabs from the main screen, signed in as JK-1001, against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
class TabJobsTest {
    private val phone = AppDriver()
    private val api get() = RestClient.getService()

    @After fun stop() = phone.stop()

    /** Signs in and waits for the main screen (a cold first start answers slowly). */
    private fun home() = phone.also { app.home.HomeFragmentTest.signIn(it) }
    private fun shown(id: Int) = phone.views().filter { it.id == id && it.isShown }
    private fun tap(v: View) = phone.tap(v)
    private fun confirm() = tap(ShadowDialog.getLatestDialog().findViewById(R.id.btnDialogOk))
    /** Lets the phone's clock run (delayed posts), then the screen settle. */
    private fun exerciseShown() = (phone.current as FragmentActivity).supportFragmentManager.fragments.any { it is ExerciseFragment }
    private fun ownPacks(subject: Int) = api.getUserPackList(20, 1, subject).blockingGet().data!!.data.map { it.title }
    /** The shown view [id] of the list row titled [title]. */
    private fun inRow(title: String, id: Int) = shown(id).first { v ->
        generateSequence(v) { it.parent as? View }.first { it.parent is RecyclerView }.findViewById<TextView>(R.id.tvTitlePack).text == title
    }
    private fun tests(subject: Int) = api.getGarraRaList(20, 1, subject, 1).blockingGet().data!!.data

    /** Pack tab: AI and own packs, collapse and expand, remove an own pack from its edit button, start an AI pack. */
    @Test fun packTab() {
        home().click(R.id.tabPack).scrollLists()
        assertTrue(phone.texts().toString(), phone.texts().containsAll(listOf("AIおすすめ 数学", "マイパック", "苦手克服パック")))
        tap(shown(R.id.cbExpandable).last())
        assertFalse(phone.texts().contains("苦手克服パック"))
        tap(shown(R.id.cbExpandable).last())
        assertTrue(phone.texts().contains("苦手克服パック"))
        tap(shown(R.id.imgPackEdit).last())
        assertTrue(phone.screen is EditPackFragment)
        phone.click(R.id.tvRemove)
        confirm()
        assertFalse(phone.texts().contains("苦手克服パック"))
        assertFalse(ownPacks(1).contains("苦手克服パック"))
        Thread.sleep(1100) // a pack page takes one tap a second
        phone.click("次の問題")
        assertTrue(exerciseShown())
        repeat(4) { answerExercise() } // the pack's answers (sent with an empty pack id) count for the AI pack
        assertTrue(phone.screen is app.exercise.ResultFragmentType1)
        val held = api.getAiPackList("active", "", 1).blockingGet().data!!.data.single { it.title == "AIおすすめ 数学" }.exerciseNum
        assertEquals(listOf(2, 2), listOf(held.correct, held.incorrect))
    }

    /** Answers the shown exercise with choice 1 through its page's bridge, as the page does, and taps next. */
    private fun answerExercise() {
        app.exercise.ExerciseFragmentTest.page(app.exercise.ExerciseFragmentTest.exerciseOn(phone)!!.webView, "submitAnswer", """{"ans_id":"1","correct":1,"type":1}""")
        phone.settle(3).click(R.id.layoutButtonSubmit)
    }

    /** Own packs come 20 a page: the page asks for the next one when shown; the history screen opens over the tab with past AI packs and leaves the tab's own list alone. */
    @Test fun packPagingAndHistory() {
        home()
        for (i in 1..20) api.addPackUser(LoginPresenter.body(mapOf("title" to "パック$i", "large_subjects_id" to 1, "lesson_ids" to "1111"))).blockingGet()
        phone.click(R.id.tabPack)
        phone.pause(300, 6) // a shown pack page asks for more 200 ms after it shows
        val list = phone.views().filterIsInstance<RecyclerView>().first { it.isShown }
        assertEquals(3 + 21, list.adapter!!.itemCount) // AI header and pack, own header, pages 1 and 2
        list.scrollBy(0, 1_000_000)
        phone.pause(300, 6)
        assertEquals(3 + 21, list.adapter!!.itemCount) // no page 3
        assertTrue(phone.texts().contains("苦手克服パック")) // the oldest, on page 2
        phone.click(R.id.imgHisPack).click("英語")
        assertTrue((phone.screen as app.home.PackTabFragment).isHistory)
        assertTrue(phone.texts().containsAll(listOf("パック履歴", "AIパック履歴", "AIおすすめ 英語"))) // past AI packs only
        phone.click(R.id.btnActionLeft)
        assertEquals(3 + 21, list.adapter!!.itemCount) // the tab under it kept its packs
        assertEquals(listOf("AIおすすめ 英語"), api.getAiPackList("past", "", 2).blockingGet().data!!.data.map { it.title })
    }

    /** Own pack subjects: English is subject 2, Japanese 3 (both the range screen and the server agree). */
    @Test fun ownPackSubjects() {
        home().click(R.id.tabPack).click(R.id.imgAddPack)
        phone.type(R.id.edNamePack, "英語パック").click(R.id.tvEnglish)
        assertTrue(phone.texts().none { it.contains("数と式") })
        phone.click("時制").click("すべて選択").click(R.id.tvChoice).click(R.id.tvSave).click(R.id.tvCreate)
        assertTrue(ownPacks(2).contains("英語パック"))
        assertFalse(ownPacks(1).contains("英語パック") || ownPacks(3).contains("英語パック"))
    }

    /** Range choice: "select all" picks every lesson of the category, a second tap drops them and Save is off. */
    @Test fun rangeSelectAll() {
        home().click(R.id.tabPack).click(R.id.imgAddPack).click(R.id.tvMath).click("数と式")
        val save = shown(R.id.tvChoice).single() as TextView
        phone.click("すべて選択")
        assertEquals("保存(合計2レッスン)", save.text.toString())
        assertTrue(save.isEnabled)
        phone.click("すべて選択")
        assertEquals("保存", save.text.toString())
        assertFalse(save.isEnabled)
    }

    /** Regular tests: the seeded test on first show; English's ended test shows the banner; "input now" stores rank and count. */
    @Test fun regularTestListAndResult() {
        home().click(R.id.tabRegular)
        assertTrue(phone.texts().containsAll(listOf("1学期中間テスト", tests(1).single().let { it.startAt + " - " + it.endAt })))
        assertTrue(shown(R.id.bannerInputResult).isEmpty())
        phone.click("英語")
        assertTrue(phone.texts().containsAll(listOf("英語小テスト", "テストの結果を入力しましょう")))
        phone.click(R.id.tvInputNow)
        assertTrue(phone.screen is EditGarraRaFragment)
        assertTrue(shown(R.id.errorDate).isEmpty())
        phone.type(R.id.edtRank, "3").type(R.id.edtCount, "40").click(R.id.tvSave)
        assertTrue(phone.texts().contains("3順位/40合計"))
        assertTrue(shown(R.id.bannerInputResult).isEmpty())
        val held = tests(2).single()
        assertEquals(listOf(3, 40), listOf(held.examResultRank, held.examResultCount))
    }

    /** Regular tests come 10 a page; pull to refresh loads the first page again: a test added meanwhile shows, none twice. */
    @Test fun regularTestRefresh() {
        home()
        fun add(title: String) = api.addGarraRa(LoginPresenter.body(mapOf("title" to title, "large_subjects_id" to 1, "lesson_ids" to "1112"))).blockingGet()
        for (i in 1..10) add("小テスト$i")
        phone.click(R.id.tabRegular)
        val list = shown(R.id.recycler).single() as RecyclerView
        assertEquals(10, list.adapter!!.itemCount)
        add("追加テスト")
        phone.pull(list.parent as View)
        assertEquals(10, list.adapter!!.itemCount)
        assertTrue(phone.texts().contains("追加テスト"))
    }

    /** Create by copying a suggestion (its range dialog's copy), edit hard mode and public, delete; then start the AI measuring. */
    @Test fun regularTestCopyEditDeleteMeasure() {
        home().click(R.id.tabRegular).click(R.id.imgAddPack)
        assertTrue(shown(R.id.errorDate).isEmpty())
        phone.pause(600, 6) // the suggestions load half a second after the screen opens
        tap(shown(R.id.imgShowRange).first())
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.tvCopy))
        assertEquals("1学期中間テスト", (shown(R.id.edTitlePack).single() as TextView).text.toString())
        phone.type(R.id.edTitlePack, "2学期中間テスト").click(R.id.tvSave)
        val copy = tests(1).first { it.title == "2学期中間テスト" }
        assertEquals(tests(1).first { it.title == "1学期中間テスト" }.rangeLesson.map { it.lessonId }, copy.rangeLesson.map { it.lessonId })
        assertEquals(listOf(0, 0), api.getGarraRaDetail(copy.id).blockingGet().data!!.let { listOf(it.hardMode, it.isPublic) })
        tap(inRow("2学期中間テスト", R.id.imgEdit))
        assertTrue(phone.screen is EditGarraRaFragment)
        phone.click(R.id.tvHardDifficult)
        Thread.sleep(1100) // the form takes one tap a second
        phone.click(R.id.tvPublic)
        Thread.sleep(1100)
        phone.click(R.id.tvSave)
        val edited = api.getGarraRaDetail(copy.id).blockingGet().data!!
        assertEquals(listOf(1, 1), listOf(edited.hardMode, edited.isPublic)) // the copy was made private
        tap(inRow("2学期中間テスト", R.id.imgEdit))
        phone.click(R.id.tvRemove)
        confirm()
        assertEquals(listOf("1学期中間テスト"), tests(1).map { it.title })
        assertFalse(phone.texts().contains("2学期中間テスト"))
        phone.click("AI学習をはじめる")
        assertTrue("${phone.current} ${phone.screen} ${phone.texts()}", exerciseShown())
    }

    /** Rank and count: rank above count or one of them alone is refused and nothing is sent; both empty is accepted. */
    @Test fun rankCountValidation() {
        home().click(R.id.tabRegular)
        tap(shown(R.id.imgEdit).first())
        val error = shown(R.id.errorRank).single() as TextView
        for ((rank, count) in listOf("12" to "10", "5" to "", "0" to "10")) {
            phone.type(R.id.edtRank, rank).type(R.id.edtCount, count).click(R.id.tvSave)
            Thread.sleep(1100)
            assertEquals("順位と人数を正しく入力してください", error.text.toString())
            assertTrue(phone.screen is EditGarraRaFragment)
        }
        assertEquals(-1, tests(1).single().examResultRank)
        phone.type(R.id.edtRank, "").type(R.id.edtCount, "").click(R.id.tvSave)
        assertFalse(phone.screen is EditGarraRaFragment)
    }

    /** Dates: an end before the start shows the date error and turns Save off; moving it back clears both. */
    @Test fun regularTestDates() {
        home().click(R.id.tabRegular).click(R.id.imgAddPack)
        phone.type(R.id.edTitlePack, "小テスト").click(R.id.layoutChoiceRange).click("数と式").click("すべて選択").click(R.id.tvChoice).click(R.id.tvSave)
        val save = shown(R.id.tvSave).single()
        assertTrue(save.isEnabled)
        fun pickEnd(y: Int, m: Int, d: Int) {
            tap(shown(R.id.tvDateTime2).single())
            val picker = ShadowDialog.getLatestDialog() as DatePickerDialog
            picker.updateDate(y, m - 1, d)
            tap(picker.getButton(DatePickerDialog.BUTTON_POSITIVE))
        }
        pickEnd(2020, 1, 1)
        assertEquals(1, shown(R.id.errorDate).size)
        assertFalse(save.isEnabled)
        pickEnd(2100, 1, 1)
        assertTrue(shown(R.id.errorDate).isEmpty())
        assertTrue(save.isEnabled)
    }

    /** Skill tab: math radar chart and skill rows, English bar chart, share the chart image, start a skill exercise. */
    @Test fun skillTab() {
        home().click(R.id.tabSkill).scrollLists()
        assertTrue(phone.texts().containsAll(listOf("わたしのスキルをシェアする", "計算力UP", "論証力UP")))
        assertTrue(phone.views().filterIsInstance<RadarChart>().single { it.isShown }.data!!.dataSets.isNotEmpty())
        val share = shown(R.id.layoutRoot).first { it.isClickable }
        phone.tap(share, 0)
        val chooser = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        val sent = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, sent.action)
        val image = sent.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!
        assertEquals("jp.co.benesse.stlike.provider", image.authority)
        val file = java.io.File(RuntimeEnvironment.getApplication().cacheDir, "share_file/" + image.lastPathSegment)
        assertTrue(file.length() > 0)
        phone.settle()
        phone.click("英語").scrollLists()
        assertTrue(phone.views().filterIsInstance<BarChart>().single { it.isShown }.data!!.dataSets.isNotEmpty())
        Thread.sleep(1100)
        phone.click("数学").scrollLists()
        tap(shown(R.id.tvButtonExercise).first())
        assertTrue(exerciseShown())
        answerExercise() // the skill's one exercise, sent with an empty pack id, counts for the chart
        assertTrue(phone.screen is app.exercise.ResultFragmentType1)
        assertEquals(100f, api.getSkillList(1).blockingGet().data!!.skillUser.single { it.name == "計算力" }.value)
    }
}
