package app.exercise

import android.view.View
import android.widget.TextView
import android.os.Looper
import app.api.RestClient
import java.time.Duration
import app.base.BaseExerciseFragment
import app.prefs.SessionStore
import androidx.recyclerview.widget.RecyclerView
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody.Companion.toRequestBody
import jp.calsazo.koremana.model.DataExercise
import jp.calsazo.koremana.model.ExerciseWordSkill
import text.splitWords
import jp.co.benesse.stlike.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import testing.AppDriver

@RunWith(RobolectricTestRunner::class)
class ExerciseFragmentTest {
    private val driver = AppDriver()

    @After fun stop() = driver.stop()

    /** Signs in on the login screen as a learner does, then opens a lesson's exercise as the main screen does. */
    private fun open(lessonId: String, subject: Int): ExerciseFragment2 {
        driver.signIn("JK-1001", "Juku5678")
        return openLesson(driver, lessonId, subject)
    }

    private fun exercise() = exerciseOn(driver)

    /** Sends an answer through the page's bridge as the page script would, then waits for the next bar. */
    private fun answer(screen: ExerciseFragment2, json: String): View {
        page(screen.webView, "submitAnswer", json)
        return screen.requireView().findViewById(R.id.layoutButtonSubmit)
    }

    /**
     * Answers each exercise of the lesson with choice 1 through the page bridge and taps next; then the [result] screen
     * shows and the server holds the [results] of the exercises, in their order.
     */
    private fun run(lessonId: String, subject: Int, kind: Class<*>, result: Class<*>, results: List<Pair<String, String>>) {
        var screen: ExerciseFragment2? = open(lessonId, subject)
        for ((id, _) in results) {
            assertTrue(kind.isInstance(screen))
            assertEquals(driver.server.baseUrl() + "page/ex/$id", shadowOf(screen!!.webView).lastLoadedUrl)
            val next = answer(screen, """{"ans_id":"1","correct":1,"type":1}""")
            assertEquals(View.VISIBLE, next.visibility)
            driver.tap(next)
            screen = exercise()
        }
        assertTrue(result.isInstance(driver.screen))
        assertEquals(results, RestClient.getService().getLessonExerciseResultsById(lessonId).blockingGet().data!!.map { it.exerciseId to it.result })
    }

    @Test
    fun mathExerciseSendsEachAnswerThenShowsTheResult() {
        run("1112", 1, ExerciseFragment::class.java, ResultFragmentType1::class.java, listOf("11121" to "1", "11122" to "0"))
    }

    @Test
    fun englishExerciseSendsEachAnswerThenShowsTheResult() {
        run("2112", 2, ExerciseFragment3::class.java, ResultFragmentType2::class.java, listOf("21121" to "0", "21122" to "1"))
    }

    /** English word drill over the exercise: each word's page answered through the overlay's bridge, next sends it; after the last the overlay ends. */
    @Test
    fun englishWordDrillSendsEachWordThenEnds() {
        val screen = open("2112", 2)
        for ((word, ans) in listOf("W1" to "1", "W2" to "1")) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
            val overlay = screen.parentFragmentManager.fragments.last { it is WordExerciseFragment } as WordExerciseFragment
            val drill = overlay.requireView()
            val web = drill.findViewById<android.webkit.WebView>(R.id.webViewSub)
            assertEquals(driver.server.baseUrl() + "page/word/$word", shadowOf(web).lastLoadedUrl)
            driver.reachable(web.parent as View)  // each word's page slides on screen, the first one too
            page(web, "postText", word)
            assertEquals(word, shadowOf(overlay.tts).lastSpokenText)
            page(web, "submitAnswer", """{"ans_id":"$ans","correct":1,"type":1,"vocab_ids":["$word"]}""")
            driver.tap(drill.findViewById(R.id.btnNextWord))
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertTrue(screen.parentFragmentManager.fragments.none { it is WordExerciseFragment })
        assertTrue(screen.requireView().findViewById<View>(R.id.btnMemo).isEnabled)
        driver.tap(answer(screen, """{"ans_id":"2","correct":1,"type":1}"""))
        val words = RestClient.getService().getLessonExerciseResultsById("2112").blockingGet().data!![0].words
        assertEquals(listOf("W1" to "1", "W2" to "0"), words.map { it.vocabId to it.result })
    }

    @Test
    fun japaneseExerciseSendsEachAnswerThenShowsTheResult() {
        run("3111", 3, ExerciseFragment5::class.java, ResultFragmentType3::class.java, listOf("31111" to "1", "31112" to "1"))
    }

    @Test
    fun wordSkillQuizTakesFiveAnswersThenShowsTheResult() {
        val vocabProblemId = openWordSkill(driver)
        repeat(5) {
            val quiz = driver.screen as WordSkillFragment
            val web = quiz.requireView().findViewById<android.view.ViewGroup>(R.id.layoutWebView).getChildAt(0)
            page(web as android.webkit.WebView, "submitAnswer", """{"ans_id":"1","correct":1,"type":1,"vocab_name":"w"}""")
            driver.tap(quiz.requireView().findViewById(R.id.btnNextWord))
        }
        assertTrue(driver.screen is WordResultFragment)
        assertEquals(5, RestClient.getService().getWordExerciseResults(vocabProblemId).blockingGet().data!!.vocabs.size)
    }

    private fun heldTime(subject: Int) = (RestClient.getService().addMemberExerciseTime(
        """{"large_subjects_id":$subject,"time":0}""".toRequestBody("application/json".toMediaType())).blockingGet().data as Map<*, *>)["time"]

    /** Japanese lesson, one answer right and one wrong; the result lists both, shows the minutes, and Next sends the time. */
    @Test
    fun resultListsTheAnswersShowsTheMinutesAndNextSendsTheTime() {
        var screen: ExerciseFragment2? = open("3111", 3)
        SessionStore.getInstance().store.prefs.edit().putLong("TIME_DO_EXERCISE", System.currentTimeMillis() - 150_000).commit()
        for (json in listOf("""{"ans_id":"1","correct":1,"type":1}""", """{"ans_id":"2","correct":0,"type":1}""")) {
            driver.tap(answer(screen!!, json))
            screen = exercise()
        }
        val result = driver.screen as ResultFragmentType3
        val rows = result.requireView().findViewById<RecyclerView>(R.id.recycler)
        assertEquals(listOf(true, false), (0 until rows.childCount).map { rows.getChildAt(it).findViewById<View>(R.id.imgCorrect).isSelected })
        assertEquals("2分", result.requireView().findViewById<TextView>(R.id.tvTimeDoExercise).text.toString())

        driver.click(R.id.tvStudyCast)
        assertTrue(result.parentFragmentManager.fragments.any { it is ConnectStudycastDialog })
        driver.click(R.id.tvNotShowAgain).click(R.id.tvNextLesson)
        assertTrue(driver.screen is app.home.HomeFragment)
        assertFalse(SessionStore.getInstance().store.prefs.getBoolean("DO_NOT_SHOW", true))
        assertEquals(result.elapsedMinutesSeconds.toDouble(), heldTime(3))
    }

    /** Connected study app, homework pack from the today tab: Next sends the time to both, then the pack-done dialog. */
    @Test
    fun homeworkResultSendsTheTimeToTheStudyAppThenShowsThePackDone() {
        val home = app.home.HomeFragmentTest.signIn(driver).requireActivity()
        // the study app hands its user key back through a link to the launcher, which closes again
        driver.launch(jp.calsazo.koremana.init.InitActivity::class.java, android.content.Intent(android.content.Intent.ACTION_VIEW, android.net.Uri.parse("https://link.example/connect?userKey=k1")))
        driver.current = home
        driver.click("次の4問")
        for (id in listOf("1", "2", "1", "1")) driver.tap(answer(exercise()!!, """{"ans_id":"$id","correct":1,"type":1}"""))
        val result = driver.screen as ResultFragmentType1
        assertTrue(result.requireView().findViewById<View>(R.id.tvSendData).isSelected)
        driver.click(R.id.tvNextLesson)
        val done = driver.screen as app.meltavex.history.PackDoneFragment
        assertEquals("今週の宿題 数学", done.requireView().findViewById<TextView>(R.id.tvPackTitle).text.toString())
        assertEquals("宿題全部完了（4 / 4）", done.requireView().findViewById<TextView>(R.id.tvDone).text.toString())
        assertEquals(result.elapsedMinutesSeconds.toDouble(), heldTime(1))
        assertEquals(result.elapsedMinutesSeconds.toDouble(), (RestClient.getService().addScTime(
            """{"large_subjects_id":1,"time":0}""".toRequestBody("application/json".toMediaType())).blockingGet().data as Map<*, *>)["time"])
        driver.pause(3000).tap(done.requireView().findViewById(R.id.btnClose))  // close slides in after the animation
        assertTrue(driver.current.isFinishing)
    }

    /** Opens a lesson's exercise through the tutorial entry (BaseExerciseFragment.openExerciseScreen) on a fresh install. */
    private fun openWithTutorial(lessonId: String, subject: Int): app.tutorial.ExerciseTutorialFragment {
        driver.signIn("JK-1001", "Juku5678")
        SessionStore.getInstance().currentSubjectType = subject
        val dto = RestClient.getService().getLessonExercise(lessonId).blockingGet().data!!
        (driver.screen as BaseExerciseFragment).openExerciseScreen(DataExercise("", lessonId, dto, totalExercise = dto.totalExercises, largeSubject = subject), null)
        driver.settle()
        return driver.screen as app.tutorial.ExerciseTutorialFragment
    }

    /** Taps the tutorial's Next once it is enabled (half a second after it shows), then returns the tutorial page's web view. */
    private fun next(): android.webkit.WebView? {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        driver.click(R.id.tvNext)
        return driver.views().lastOrNull { it.id == R.id.webViewTutorial } as android.webkit.WebView?
    }

    private fun tapPage(web: android.webkit.WebView) {
        page(web, "tutorialTapped", "answer")
        driver.settle()
    }

    @Test
    fun japaneseTutorialsShowBeforeTheFirstExerciseOnly() {
        openWithTutorial("3111", 3)
        val web = next()!!
        assertTrue(driver.screen is app.tutorial.JapaneseTutorialFragment)
        assertEquals("file:///android_asset/jp/index.html", shadowOf(web).lastLoadedUrl)
        next()
        assertEquals(View.VISIBLE, web.visibility)
        assertFalse(driver.views().last { it.id == R.id.tvNext }.isEnabled)
        tapPage(web)
        assertTrue(driver.views().last { it.id == R.id.tvNext }.isEnabled)
        next()
        assertEquals(driver.server.baseUrl() + "page/ex/31111", shadowOf((exercise() as ExerciseFragment5).webView).lastLoadedUrl)
        assertFalse(SessionStore.getInstance().store.prefs.getBoolean("first_time_do_exercise", true))
        assertFalse(SessionStore.getInstance().isFirstTimeJapaneseExercise(3))
    }

    @Test
    fun englishTutorialsLeadToTheSecondTutorialScreen() {
        openWithTutorial("2112", 2)
        val web = next()!!
        assertEquals("file:///android_asset/en/index.html", shadowOf(web).lastLoadedUrl)
        next()
        tapPage(web)
        next()
        assertTrue(driver.screen is app.tutorial.EnglishTutorialSecondFragment)
        assertFalse(SessionStore.getInstance().isFirstTimeEnglishExercise(2))
    }

    /** English next bar: wrong leads to training, right to the next main question, or to the result after the last. */
    @Test
    fun nextBarFollowsRightWrongAndTheLastQuestion() {
        var screen = open("2112", 2)
        val label = { screen.requireView().findViewById<TextView>(R.id.tvNextExercise).text.toString() }
        answer(screen, """{"ans_id":"1","correct":0,"type":1}""")
        assertEquals("トレーニング問題へ", label())
        driver.tap(answer(screen, """{"ans_id":"2","correct":1,"type":1}"""))
        screen = exercise()!!
        answer(screen, """{"ans_id":"1","correct":1,"type":1}""")
        assertEquals("結果を見る", label())
    }

    /** Answer-reply codes other than 200: each shows its message; OK on "no such exercise" leaves the exercise. */
    @Test
    fun answerReplyCodesShowTheirMessages() {
        val screen = open("1112", 1)
        fun shown() = ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tvDialogMessage).text.toString()
        screen.onSuccess("expired", 401)
        assertEquals("expired", shown())
        screen.onSuccess(null, 205)
        assertEquals("宿題の内容が変更されました", shown())
        screen.onSuccess(null, 500)
        assertEquals("エラーコード：500\nシステムエラーが発生しました", shown())
        screen.onSuccess(null, 404)
        assertEquals("問題が存在しません", shown())
        driver.tap(ShadowDialog.getLatestDialog().findViewById(R.id.btnDialogOk))
        assertTrue(screen.requireActivity().isFinishing)
    }

    /** The page's answer JSON: its keys are read, unreadable JSON keeps what was read, explanations come apart. */
    @Test
    fun answerParserReadsThePageKeys() {
        val a = jp.calsazo.koremana.model.AnswerSubmit()
        a.result = """{"ans_id":"notsure","correct":0,"type":1,"elapsed_time_exactly":1200,"vocab_ids":["W1"],"vocab_tapped":[true]}"""
        a.result = "{broken"
        assertEquals(listOf("notsure", false, 1200, listOf("W1"), listOf(true)), listOf(a.answer, a.isCorrect, a.elapsedTimeExactly, a.listVocabId, a.listVocabTab))
        a.explanation = """{"explanation_ids":["e1"],"explanation_tapped":[true]}"""
        assertEquals(listOf(listOf("e1"), listOf(true)), listOf(a.explanationIds, a.explanationTapped))
    }

    /** English read-aloud: the page's question tap (postText) is spoken. */
    @Test
    fun englishQuestionIsReadAloud() {
        val screen = open("2112", 2) as ExerciseFragment3
        page(screen.webView, "postText", "I have lived here")
        assertEquals("I have lived here", shadowOf(screen.textToSpeech).lastSpokenText)
    }

    companion object {
        /** Opens a lesson's exercise from the main screen, as the main screen does, and waits for its screen. */
        fun openLesson(driver: AppDriver, lessonId: String, subject: Int): ExerciseFragment2 {
            val dto = RestClient.getService().getLessonExercise(lessonId).blockingGet().data!!
            val data = DataExercise("", lessonId, dto, totalExercise = dto.totalExercises, largeSubject = subject)
            (driver.screen as BaseExerciseFragment).launchExerciseScreen(false, data, flag = subject)
            driver.settleUntil { exerciseOn(driver) != null }  // a loaded machine starts the screen slowly
            return exerciseOn(driver)!!
        }

        /** The exercise screen under any overlay (the word drill), or null once it is gone. */
        fun exerciseOn(driver: AppDriver) = (driver.current as? androidx.fragment.app.FragmentActivity)?.supportFragmentManager
            ?.fragments?.lastOrNull { it is ExerciseFragment2 && it.isAdded } as ExerciseFragment2?

        /** Signs in and opens the word skill quiz from the main screen, as the skill tab's start does; its problem id. */
        fun openWordSkill(driver: AppDriver): Int {
            driver.signIn("JK-1001", "Juku5678")
            val dto = RestClient.getService().getVocabSkills().blockingGet().data!!
            val skill = ExerciseWordSkill("", "語彙", dto.vocabProblemId, dto.vocabFirst.id, ArrayList(splitWords(dto.vocabFirst.id)), dto.vocabFirst)
            (driver.screen as BaseExerciseFragment).launchExerciseScreen(false, selectedWordSkill = skill, flag = 2)
            driver.settle()
            return dto.vocabProblemId
        }

        /** Calls [method] of [web]'s page bridge as the page script would, then lets a second of the app's clock pass. */
        fun page(web: android.webkit.WebView?, method: String, arg: String) {
            val bridge = shadowOf(web).getJavascriptInterface("Android")
            bridge.javaClass.getMethod(method, String::class.java).invoke(bridge, arg)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        }
    }
}
