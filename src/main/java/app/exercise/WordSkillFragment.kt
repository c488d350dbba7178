/*
 * Shows one word-skill question in a sequence. The arguments carry an ExerciseWordSkill and a
 * 1-based index. The question HTML goes into a WebView whose script reaches WebBridge, which
 * speaks text through this fragment's TTS engine and stores the submitted answer in answerData and
 * result. onLessonLoaded records the loaded problem and pushes a fresh WordSkillFragment for the
 * next question with the same listener. hideProgress pushes WordResultFragment instead. Both
 * report the answer first through sendCreateResult. Index 1 clears stored results, and index 5
 * relabels the next button as the result button.
 */
package app.exercise

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.speech.tts.TextToSpeech
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.RelativeLayout
import java.util.Locale
import jp.calsazo.koremana.model.ExerciseLessonDTO
import jp.calsazo.koremana.model.AnswerSubmit
import jp.calsazo.koremana.model.ExerciseWordSkill
import jp.calsazo.koremana.model.SubmitAnswerWord
import jp.co.benesse.stlike.R
import app.prefs.ScreenUtils
import app.prefs.SessionStore
import app.dialog.CustomViewChromeClient
import app.dialog.TtsProgressListener
import kotlinx.android.synthetic.main.fragment__exercise_word_skill.*
import oa.AppState
import app.base.BaseExerciseFragment
import app.click.ClickDispatcher2 as ViewClickListener
import exercise.presenter.ExerciseController

class WordSkillFragment
constructor()
    : ExerciseFragment2(R.layout.fragment__exercise_word_skill),
    TextToSpeech.OnInitListener,
    TtsProgressListener.SpeechCallback
{

    companion object
    {

        // skillIndex holds this value only until onViewCreated reads the 1-based index from the
        // arguments.
        const val DEFAULT_POSITION = 0

        fun newInstance(exercise: ExerciseWordSkill, index: Int): WordSkillFragment {
            val bundle = Bundle().apply {
                putParcelable("BUNDLE_DATA", exercise)
                // Stored one above the given index: passing 0 gives skillIndex 1, and
                // onLessonLoaded passing skillIndex 1 gives the next fragment 2.
                putInt("BUNDLE_DATA_1", index + 1)
            }

            return WordSkillFragment().apply {
                arguments = bundle
            }
        }
    }

    var submitAnswerWord: SubmitAnswerWord = SubmitAnswerWord()

    var textToSpeech: TextToSpeech? = null

    var skillIndex = DEFAULT_POSITION

    var exerciseSkill: ExerciseWordSkill = ExerciseWordSkill()

    // Vocab from the latest answer, set by WebBridge.submitAnswer; empty until an answer arrives.
    var result = ""

    // Filled from the page's JSON by WebBridge.submitAnswer.
    val answerData = AnswerSubmit()

    // 1 once the learner has answered the current question.
    var nextWordState = 0

    val nextWordGate = NextWordGate()

    // Inner class, so isReady reads the fragment's current nextWordState: ready while it is 0,
    // i.e. before an answer.
    inner class NextWordGate {
        fun isReady() = nextWordState == 0
    }

    fun findViewByIdCached(id: Int) = findCachedView(id)

    // Ends the sequence: blanks the page, builds WordResultFragment with the problem id and skill
    // name, reports the answer, then pushes the result screen.
    override fun hideProgress()
    {
        webView?.loadUrl("about:blank")
        val idFragment = exerciseSkill.vocabProblemId
        val skill = exerciseSkill.skillName
        val wordResultFragment = WordResultFragment().also {
            it.arguments = Bundle().apply {
                putInt("BUNDLE_DATA", idFragment)
                putString("BUNDLE_DATA_1", skill)
            }
            it.listener = this@WordSkillFragment.listener
        }
        sendCreateResult(result, correctFlag.toString())
        activityOrNull()?.pushFragment(wordResultFragment)
    }

    // Also called from onStop, so the cleanup runs when speech is cut off; !! throws if the
    // fragment is detached.
    override fun onSpeechDone() {

        activityOrNull()!!.runOnUiThread(ExerciseActionRunnable(this@WordSkillFragment, 0))
    }

    // Adds the loaded lesson's id to exerciseSkill and makes that lesson current. It then pushes a
    // new fragment carrying the same object and the current 1-based skillIndex, which newInstance
    // raises by one.
    override fun onLessonLoaded(lessonDto: ExerciseLessonDTO)
    {
        val event = this@WordSkillFragment.listener

        exerciseSkill.addProblemId(lessonDto.id)
        exerciseSkill.exercise = lessonDto
        exerciseSkill.problemId = lessonDto.id

        val nextFragment = WordSkillFragment.newInstance(exerciseSkill, skillIndex).apply {

            listener = event
        }

        sendCreateResult(result, correctFlag.toString())
        activityOrNull()?.pushFragment(nextFragment)
    }

    // true closes the whole activity with a slide-down transition; false posts the action to the
    // main looper.
    override fun setProgressVisible(isVisible: Boolean)
    {
        when (isVisible) {
            true -> {
                AppState.isExerciseClosed = true
                finishStatus = 0

                activityOrNull()?.run {

                    this.finish()
                    this.overridePendingTransition(R.anim.activity_no_action, R.anim.activity_slide_down)
                }
            }
            else -> {
                Handler(Looper.getMainLooper()).post(ExerciseActionRunnable(this@WordSkillFragment, 1))
            }
        }
    }

    override fun onDestroyView()
    {
        textToSpeech?.shutdown()
        textToSpeech = null
        super.onDestroyView()
    }

    override fun onStart()
    {
        super.onStart()
        // The WebView is resumed in onStart and paused in onStop, following the fragment's
        // visibility.
        webView?.onResume()
    }

    override fun onStop() {
        webView?.onPause()
        textToSpeech?.stop()
        this.onSpeechDone()
        super.onStop()
    }

    override fun onResume()
    {
        super.onResume()

        // Posted to the main looper, so it runs after onResume returns.
        Handler(Looper.getMainLooper()).post(NextWordRunnable(this, 0))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?)
    {
        super.onViewCreated(view, savedInstanceState)

        activityOrNull()!!.applyUiVisibility(false)

        this@WordSkillFragment.presenter = ExerciseController(this@WordSkillFragment)

        /**
         * コンテキスト
         */
        val context1 = context

        /**
         * トップバー
         */
        val headerView = viewHeader

        /**
         * アクティビティ
         */
        val activity = activityOrNull()

        // The header is set to exactly the status-bar height only in fullscreen and when that
        // height is at most dpToPx(24.0f); e.g. if that gives 72, a 72 px bar qualifies and a 75
        // px bar does not.
        if (context1 != null && activity != null && activity.fullscreen && ScreenUtils.getStatusBarHeight(context1) <= ScreenUtils.dpToPx(24.0f)) {

            val headerParamsRelativeLayout = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtils.getStatusBarHeight(context1))
            headerView.layoutParams = headerParamsRelativeLayout
        }

        this@WordSkillFragment.arguments?.run ab@ {

            // Falls back to an empty ExerciseWordSkill when the parcel is missing.
            this@WordSkillFragment.exerciseSkill = (this@ab.getParcelable("BUNDLE_DATA") ?: ExerciseWordSkill())

            this@WordSkillFragment.skillIndex = this@ab.getInt("BUNDLE_DATA_1")

            // With 1-based indices, the fifth question's next button shows the result label.
            if (this@WordSkillFragment.skillIndex == 5) {
                btnNextWord.apply {

                    text = this@WordSkillFragment.resources.getString(R.string.exercise_result)
                }
            }

            // Only the first question clears the stored exercise results; later indices leave them
            // in place.
            if (this@WordSkillFragment.skillIndex == 1) {

                /**
                 * 結果をクリアする
                 */
                SessionStore.getInstance().clearExerciseResults()
            }
        }

        /**
         * 開始時間
         */
        this@WordSkillFragment.startTime = System.currentTimeMillis()

        // The WebView is created only when an activity exists; otherwise webView stays null and
        // the calls below on it do nothing.
        activityOrNull()?.run c@ {

            this@WordSkillFragment.containerLayout = this@WordSkillFragment.layoutWebView

            this@WordSkillFragment.webView = WebView(this@c).also { view ->

                this@WordSkillFragment.containerLayout?.addView(view)
            }
        }

        this@WordSkillFragment.exerciseSkill.exercise.content.also { vocabProblemHtml ->

            val activity = activityOrNull()
            val customView = customView_frame
            val customViewCallback = CustomViewChromeClient(activity, customView)

            setupWebView(webView, customViewCallback, ExerciseWebViewClient(), vocabProblemHtml)
            // Page script reaches WebBridge as the global object named Android.
            webView?.also { textView ->
                textView.addJavascriptInterface(WebBridge(this@WordSkillFragment), "Android")
            }
        }

        context?.run {

            // The fragment is the init listener, so onInit configures the engine once it is ready.
            this@WordSkillFragment.textToSpeech = TextToSpeech(this, this@WordSkillFragment)
            this@WordSkillFragment.textToSpeech?.setOnUtteranceProgressListener(TtsProgressListener(this@WordSkillFragment))
        }

        btnCLose.also { bindView ->

            bindView.setOnClickListener(ViewClickListener(12, this@WordSkillFragment))
        }
    }

    /**
     * テキストの読み上げが準備されていることを通知する
     */
    override fun onInit(status: Int)
    {
        // The engine is left unconfigured if it failed to start.
        if (status != TextToSpeech.SUCCESS) return

        this.textToSpeech?.run {

            this.setSpeechRate(1.0f)
            this.setPitch(1.1f)

            // en-IN is chosen only when US English is supported at country level or better.
            if (this.isLanguageAvailable(Locale.US) > TextToSpeech.LANG_AVAILABLE) {

                this.language = Locale("en", "IN")
            }
        }
    }
}
