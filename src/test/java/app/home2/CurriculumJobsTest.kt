package app.home2

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.api.RestClient
import app.exercise.ExerciseFragment
import app.exercise.ExerciseFragmentTest
import app.homework.PackDialogFragment
import app.exercise.ExerciseFragment2
import app.exercise.ExerciseFragment5
import app.home.HomeFragmentTest as HostTest
import app.presenter.LoginPresenter
import jp.calsazo.koremana.content.player.DialogAdditionVideoPlayer
import jp.calsazo.koremana.content.player.LessonDetail
import app.home.HomeFragment as MainHost
import app.prefs.SessionStore
import com.google.android.material.tabs.TabLayout
import jp.co.benesse.stlike.R
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import testing.AppDriver
import testing.field

@RunWith(RobolectricTestRunner::class)
class CurriculumJobsTest {
    private val app = AppDriver()

    /** Screens of earlier tests stay open (finish() runs no lifecycle here): their subscriptions must not take this test's events. */
    @Before fun dropScreenSubscribers() {
        val bus = org.greenrobot.eventbus.EventBus.getDefault()
        val subscribers = org.greenrobot.eventbus.EventBus::class.java.getDeclaredField("typesBySubscriber").apply { isAccessible = true }
        (subscribers.get(bus) as Map<*, *>).keys.filter { it is androidx.fragment.app.Fragment || it is android.app.Activity }.forEach(bus::unregister)
    }

    @After fun stop() {
        dropScreenSubscribers()
        app.stop()
    }

    private fun user() = RestClient.getService().checkRegisterStatus(LoginPresenter.body(mapOf())).blockingGet().data!!

    /** Lets the screen's delayed steps (tab change, dialogs) run. */
    private fun pause() = repeat(2) { app.pause() }

    /** Taps [view], then lets the screen's delayed steps run. */
    private fun tap(view: View) {
        app.tap(view, 0)
        pause()
    }

    /** Clicks the shown view with [id] whose text holds [text]. */
    private fun tap(id: Int, text: String) = tap(app.views().last { it.id == id && it.isShown && (it as TextView).text.contains(text) })

    private fun page(curriculum: HomeFragment) =
        curriculum.childFragmentManager.fragments.first { it is ChildSubjectFragment && it.isResumed }.requireView()

    @Test
    fun aSubjectTabListsItsCourseCategoriesWhichOpenToLessonsThatOpenAsExerciseOrVideo() {
        val curriculum = curriculum(app)
        pause()
        // 数学I (the first subject tab) with the member's saved course 2: both its categories; the course stays
        assertEquals("標準", curriculum.requireView().findViewById<TextView>(R.id.tvCourse).text.toString())
        assertEquals(2, user().currentCourseMathId)
        assertEquals(2, page(curriculum).findViewById<RecyclerView>(R.id.recyclerListCategory).adapter!!.itemCount)
        tap(R.id.textView_TitleCategory, "数と式")
        assertTrue(app.texts().containsAll(listOf("式の展開(講義)", "式の展開(演習)")))

        val host = app.current
        app.click("式の展開(演習)")
        next()  // a first exercise: the general tutorial first (math has no subject tutorial)
        val exercise = (app.current as androidx.fragment.app.FragmentActivity).supportFragmentManager.fragments
            .first { it is ExerciseFragment } as ExerciseFragment
        assertEquals("1112", exercise.dataExercise?.idLesson)
        app.current.finish()
        app.current = host
        app.click("式の展開(講義)")
        assertEquals("1111", (app.current as LessonDetail).lessonId)
    }

    /** Taps the tutorial's Next once it is enabled (half a second after it shows). */
    private fun next() {
        app.pause(1000)
        app.click(R.id.tvNext)
    }

    private fun exercise() = (app.current as androidx.fragment.app.FragmentActivity).supportFragmentManager.fragments.first { it is ExerciseFragment2 } as ExerciseFragment2

    @Test
    fun aFirstExerciseOpensTheGeneralThenTheSubjectsTutorialAndLaterOnesOpenDirectly() {
        val tabs = curriculum(app).requireView().findViewById<TabLayout>(R.id.tabLayout)
        pause()
        app.tap(tabs.getTabAt(4)!!.view)  // 古文
        pause()
        val host = app.current
        app.click(R.id.textView_TitleCategory).click("動詞の活用")  // 用言, its only category
        assertTrue(app.screen is app.tutorial.ExerciseTutorialFragment)
        next()
        assertTrue(app.screen is app.tutorial.JapaneseTutorialFragment)
        next()
        val page = app.views().last { it.id == R.id.webViewTutorial } as android.webkit.WebView
        ExerciseFragmentTest.page(page, "tutorialTapped", "answer")
        next()
        assertTrue(exercise() is ExerciseFragment5)
        assertEquals("3111", exercise().dataExercise?.idLesson)
        app.current.finish()
        app.current = host
        app.click("動詞の活用")  // the tutorials are seen: the exercise opens directly, on its subject
        assertTrue(exercise() is ExerciseFragment5)
    }

    @Test
    fun theNotificationAnswerLoadsTheSubjectsAndTheCoursePickerChangesTheMembersCourse() {
        val curriculum = curriculum(app, allowNotices = false)
        val asked = shadowOf(app.current).lastRequestedPermission
        assertEquals(296, asked.requestCode)
        assertEquals(0, curriculum.requireView().findViewById<TabLayout>(R.id.tabLayout).tabCount)
        app.current.onRequestPermissionsResult(296, asked.requestedPermissions, intArrayOf(-1))
        app.settle()
        pause()
        assertEquals(5, curriculum.requireView().findViewById<TabLayout>(R.id.tabLayout).tabCount)

        // 発展 (course 3) holds only one category of 数学I
        curriculum.requireView().findViewById<android.widget.Spinner>(R.id.spinnerCourse).setSelection(2)
        pause()
        assertEquals("発展", curriculum.requireView().findViewById<TextView>(R.id.tvCourse).text.toString())
        assertEquals(1, page(curriculum).findViewById<RecyclerView>(R.id.recyclerListCategory).adapter!!.itemCount)
        assertEquals(3, user().currentCourseMathId)
    }

    /** The dialog of [cls] on the current screen, its views. */
    private fun dialog(cls: Class<*>): View = (app.current as androidx.fragment.app.FragmentActivity).supportFragmentManager
        .fragments.first { cls.isInstance(it) }.requireView()

    @Test
    fun anUnknownEnglishRankAsksForTheRankAndRegisterSavesIt() {
        // the trial member's ranks are all 0 (unknown)
        val curriculum = curriculum(app, login = "trial@example.com" to "Trial0000")
        pause()
        tap(curriculum.requireView().findViewById<TabLayout>(R.id.tabLayout).getTabAt(3)!!.view)
        val rank = dialog(UpdateRankDialog::class.java)
        app.tap(rank.findViewById(R.id.tvEnRank60), 0)
        assertTrue(rank.findViewById<View>(R.id.tvEnRank80).isEnabled)  // a second choice is still open
        app.tap(rank.findViewById(R.id.tvEnUnknownRank), 0)
        assertTrue(rank.findViewById<View>(R.id.tvEnRank40).isEnabled)  // and after "unknown" too
        app.tap(rank.findViewById(R.id.tvEnRank80), 0)
        tap(rank.findViewById(R.id.btnRegister))
        assertEquals("4", user().rankEngId)
        assertEquals("0", user().rankJpId)
        assertEquals("4", SessionStore.getInstance().getUserInfo().rankEngId)
    }

    @Test
    fun aNewSchoolYearAsksForYearAndSchoolAndSaveSendsThem() {
        // hanako saved her year and school before this school year began
        curriculum(app, login = "hanako@example.com" to "Hanako2024!")
        pause()
        val level = dialog(ChangeLevelDialog::class.java)
        assertEquals("大阪府", level.findViewById<TextView>(R.id.tvHighSchoolDistrict).text.toString())
        tap(level.findViewById(R.id.tvYearStudying))
        level.findViewById<android.widget.Spinner>(R.id.spinnerYearStudying).setSelection(0)  // 中学1年 (7)
        pause()
        // she moved: a new prefecture empties the school, which is picked again among that prefecture's
        app.tap(level.findViewById(R.id.tvHighSchoolDistrict))
        level.findViewById<android.widget.Spinner>(R.id.spinnerHighSchoolDistrict).setSelection(1)  // 神奈川県 (14)
        pause()
        assertEquals("神奈川県", level.findViewById<TextView>(R.id.tvHighSchoolDistrict).text.toString())
        val school = level.findViewById<android.widget.AutoCompleteTextView>(R.id.edtHighSchoolName)
        assertEquals("", school.text.toString())
        school.setText("神奈川県立港高等学校")
        school.onItemClickListener.onItemClick(android.widget.ListView(app.current).apply { adapter = school.adapter }, null, 0, 0)
        tap(level.findViewById(R.id.btnSave))
        assertEquals("7", user().yearLevelId)
        assertEquals("14", user().prefecture?.id)
        assertEquals("4", user().highSchool?.id)
        assertEquals(false, RestClient.getService().getNewYearSchool().blockingGet().data)
    }

    @Test
    fun aVideoLessonPlaysSeeksByChapterSendsItsWatchingTimeAndOpensItsExtraVideo() {
        curriculum(app)
        pause()
        tap(R.id.textView_TitleCategory, "数と式")
        app.click("式の展開(講義)")
        val lesson = app.current as LessonDetail
        assertEquals("式の展開(講義)", lesson.findViewById<TextView>(R.id.textView_NameVideo).text.toString())
        val video = lesson.findViewById<com.brightcove.player.view.BaseVideoView>(R.id.video_view)
        assertTrue(video.isPlaying)
        // the reused bar's speed row and full screen act only in the extra-video player: the lesson hides them
        assertTrue(listOf(R.id.speedLayout, R.id.button_full_screen).all { video.findViewById<View>(it).visibility == View.GONE })
        app.click("例題")  // the chapter from 90 s
        assertTrue(video.currentPosition >= 90_000)
        app.pause(3_000)  // plays on for three seconds
        tap(video.findViewById(R.id.button_Play))  // pause: the watched time goes to the server
        val lessons = RestClient.getService().getLessonList(2, 11, 111).blockingGet().data!!
        assertEquals("1", lessons.first { it.id == "1111" }.status)
        // the seeks to 90 s are no watched time: only the seconds played are sent
        val watched = (app.member("JK-1001").field("watched") as Map<*, *>)["1111"] as Int
        assertTrue("$watched s", watched in 1..30)

        app.click("補足動画")  // a video row: the extra-video player, its video 120 s long
        val extra = app.current as DialogAdditionVideoPlayer
        assertEquals("補足動画", extra.findViewById<TextView>(R.id.textView_NameVideo).text.toString())
        val clip = extra.findViewById<com.brightcove.player.view.BaseVideoView>(R.id.video_view)
        app.tap(extra.findViewById(R.id.fast_forward)).tap(extra.findViewById(R.id.fast_forward))
        assertTrue("${clip.currentPosition} ms", clip.currentPosition >= 20_000)  // +10 s twice
        app.tap(extra.findViewById(R.id.rewind))
        assertTrue("${clip.currentPosition} ms", clip.currentPosition in 10_000 until 20_000)
        app.tap(extra.findViewById(R.id.btn_speed4), 0)
        assertTrue(extra.findViewById<View>(R.id.btn_speed4).isSelected)  // 1.5x
        app.tap(extra.findViewById(R.id.imgClose), 0)
        assertTrue(extra.isFinishing)
        app.current = lesson
        lesson.onBackPressed()  // back: the main screen again
        app.settle()
        assertTrue(app.screen is MainHost)
    }

    @Test
    fun theScheduleTabQueuesADialogForAnUnwatchedLiveStreamWhoseContinueOpensItAndMarksItWatched() {
        val tabs = curriculum(app).requireView().findViewById<TabLayout>(R.id.tabLayout)
        pause()
        // JK-1001 is linked to taro's registered account (type 1): the schedule tab shows
        app.tap(tabs.getTabAt(0)!!.view)
        pause()
        val first = dialog(LiveStreamDialog::class.java)
        assertEquals("古文 動詞の活用", first.findViewById<TextView>(R.id.tvTitleStream).text.toString())
        app.tap(first.findViewById(R.id.tvContinue), 0)
        val opened = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity()
        assertEquals(android.content.Intent.ACTION_VIEW, opened.action)
        assertTrue(opened.dataString!!.endsWith("page/live/S3"))  // a coming stream opens its page, not the after-stream one
        pause()
        tabs.getTabAt(1)!!.select()
        pause()
        tabs.getTabAt(0)!!.select()
        pause()
        // S3 is watched now: the next unwatched stream asks; leave closes it
        val next = dialog(LiveStreamDialog::class.java)
        assertEquals("現在完了ライブ", next.findViewById<TextView>(R.id.tvTitleStream).text.toString())
        tap(next.findViewById(R.id.tvLeave))
        assertTrue((app.current as androidx.fragment.app.FragmentActivity).supportFragmentManager.fragments.none { it is LiveStreamDialog })
    }

    @Test
    fun aScheduleRowsHomeworkOpensItsNextExerciseAndItsPackRowTheHomeworksInformation() {
        val curriculum = curriculum(app)
        pause()
        app.tap(curriculum.requireView().findViewById<TabLayout>(R.id.tabLayout).getTabAt(0)!!.view)
        pause()
        while ((app.current as androidx.fragment.app.FragmentActivity).supportFragmentManager.fragments.any { it is LiveStreamDialog }) {
            tap(dialog(LiveStreamDialog::class.java).findViewById(R.id.tvLeave))
        }
        // today's row lists the homework pack: a tap shows its information
        app.click("今週の宿題 数学")
        val pack = curriculum.childFragmentManager.fragments.first { it is PackDialogFragment }.requireView()
        assertEquals("今週の宿題 数学", pack.findViewById<TextView>(R.id.tvTitlePack).text.toString())
        app.tap(pack.findViewById(R.id.imgClose))
        // 二次関数ライブ解説 (math, today) carries the math homework: its four exercises are not done yet
        assertEquals("次の問題4問", (app.views().first { it.id == R.id.tvNextExercise && it.isShown } as TextView).text.toString())
        tap(app.views().first { it.id == R.id.nextExercise && it.isShown })
        val exercise = (app.current as androidx.fragment.app.FragmentActivity).supportFragmentManager.fragments.first { it is ExerciseFragment } as ExerciseFragment
        assertEquals("式の展開(演習)", exercise.dataExercise?.exercise?.title)
    }

    companion object {
        const val NOTICES = "android.permission.POST_NOTIFICATIONS"

        /** Signs in ([login]), opens the curriculum tab and, with notices allowed, waits for its subject tabs. */
        fun curriculum(app: AppDriver, allowNotices: Boolean = true, login: Pair<String, String> = "JK-1001" to "Juku5678"): HomeFragment {
            if (allowNotices) shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(NOTICES)
            val host = HostTest.signIn(app, login.first, login.second)
            app.click(R.id.tabCurriculum)
            val curriculum = host.childFragmentManager.fragments.first { it is HomeFragment } as HomeFragment
            val tabs = curriculum.requireView().findViewById<TabLayout>(R.id.tabLayout)
            app.settleUntil { !allowNotices || tabs.tabCount > 0 }
            return curriculum
        }
    }
}
