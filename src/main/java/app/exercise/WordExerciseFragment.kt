/*
 * Runs a sequence of word exercises, each shown as web content in a WebView inside a panel that
 * slides vertically. Arguments supply the word list and session values. showNextWord picks a word,
 * records its start time and advances wordIndex, so wordIndex is one past the word on screen.
 * ScriptBridge receives the page's answer and fills score, answerText and lastSubmit.
 * onLessonFinish then saves a result for the current word and moves on. Text-to-speech is created
 * in onViewCreated and shut down in onDestroyView.
 */
package app.exercise

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.speech.tts.TextToSpeech
import android.view.View
import android.webkit.WebView
import android.widget.FrameLayout
import app.base.BaseExerciseFragment
import app.dialog.TtsProgressListener
import app.prefs.SessionStore
import exercise.presenter.ExerciseController
import exercise.view.LessonView
import java.util.Locale
import jp.calsazo.koremana.model.AnswerSubmit
import jp.calsazo.koremana.model.ExerciseAIDTO
import jp.calsazo.koremana.model.ExerciseLessonDTO
import jp.calsazo.koremana.model.SubmitAnswer
import jp.calsazo.koremana.model.WordsDTO
import jp.co.benesse.stlike.R

class WordExerciseFragment() : BaseExerciseFragment(R.layout.fragment__word), LessonView, TextToSpeech.OnInitListener, TtsProgressListener.SpeechCallback {
    /**
     * Views keyed by id for findCachedView, cleared in onDestroyView so views from a destroyed
     * layout are not returned.
     */
    private val viewCache = mutableMapOf<Int, View>()
    var words = ArrayList<WordsDTO>()
    lateinit var controller: ExerciseController
    /**
     * Index of the next word to show, so code that reads the displayed word uses words[wordIndex -
     * 1].
     */
    var wordIndex = DEFAULT_VALUE
    @JvmField var listener: OnFinishListener? = null
    var sessionId = DEFAULT_VALUE
    var tts: TextToSpeech? = null
    val answerSubmit = AnswerSubmit()
    /**
     * Millisecond timestamp set when a word is shown; ScriptBridge replaces it with elapsed
     * seconds on submit.
     */
    var startTime = 0L

    @JvmField var lastSubmit = SubmitAnswer()
    var extraText1 = ""
    var extraText2 = ""
    private  var mode = ""
    @JvmField var idResId: Int = 0
    @JvmField var nameResId: Int = 0
    @JvmField var isLesson = false

    /**
     * Set to 1 by ScriptBridge on a correct answer and saved as text in onLessonFinish.
     */
    var score = DEFAULT_VALUE
    var answerText = ""
    var answerCode: Int? = null
    companion object {
        const val DEFAULT_VALUE = 0
        @JvmStatic
        fun transitionWebLayout(fragment: WordExerciseFragment, target: FrameLayout?, showWeb: Boolean = false, distance: Float = 0F, target1: WebView? = null, text: String = "") {
            // 60 divided by screen density, used as the slide-in target y; at density 3.0 this
            // gives 20, and without a context it is 0.
            val dp = 0f + if (fragment.context != null) 60f / fragment.context!!.resources.displayMetrics.density else 0f
            if (showWeb) {
                if (text.isNotEmpty()) {
                    target1?.loadUrl(text)
                } else target1?.reload()
                // Delay 0.3s then Move Up
                Handler(Looper.getMainLooper()).postDelayed(FadeInRunnable(
                    target,
                    dp
                ),
                    300)
            } else {
                // Hiding blanks the page, animates the panel to y = distance over 300 ms and hides
                // it after the same 300 ms, so it disappears once the slide ends.
                target1?.loadUrl("about:blank")
                // Move down but delay 0.3s then gone
                target?.animate()?.y(distance)?.setDuration(300)?.start()
                Handler(Looper.getMainLooper()).postDelayed(HideViewRunnable(target, 0), 300)
            }
        }
    }

    fun findCachedView(id: Int): View? {
        return viewCache.getOrPut(id) {
            // The return is non-local, so a missing view or id yields null without caching, and a
            // later call retries the lookup.
            view?.findViewById<View?>(id) ?: return null
        }
    }

    override fun clearCache() {
        viewCache.clear()
    }
    override fun onDestroyView() {
        // Clearing the reference makes ScriptBridge's safe call to tts do nothing after the engine
        // is shut down.
        tts?.shutdown()
        tts = null
        super.onDestroyView()
        clearCache()
    }
    override fun onLessonLoaded(lesson: ExerciseLessonDTO) {

    }

    override fun hideProgress() {

    }

    /**
     * An empty lesson skips to the next word, or to the finish path once the list is used up.
     */
    override fun onLessonEmpty() = showNextWord()

    override fun onInit(status: Int) {
        if (status == TextToSpeech.SUCCESS) {
            tts?.apply {
                setSpeechRate(1.0f)
                setPitch(1.1f)
                // Only when US English is available at country or variant level is the voice
                // switched to English (India); otherwise the engine's default language stays.
                if (isLanguageAvailable(Locale.US) > TextToSpeech.LANG_AVAILABLE) {
                    language = Locale("en", "IN")
                }
            }
        }
    }
    override fun onResume() {
        super.onResume()
        // The resource ids are set only after showNextWord ran with a known mode, so the animation
        // is replayed only for a fragment that already showed a word.
        if (idResId != 0 && nameResId != 0 ){
            Handler(Looper.getMainLooper()).post(ViewAnimRunnable(this, 1))
        }
    }
    override fun onStop() {
        // The page is notified before playback stops, so it sees speech end even when the fragment
        // stops mid-utterance, without relying on the progress listener.
        onSpeechDone()
        tts?.stop() // Dừng nếu đang đọc
        super.onStop()
    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (findCachedView(R.id.layoutSub) as FrameLayout).y = contentActivity().screenHeight.toFloat()
        arguments?.apply {
            // A missing list becomes empty, and showNextWord then goes straight to the finish
            // path.
            words = getParcelableArrayList<WordsDTO>("BUNDLE_DATA") ?: ArrayList()
            extraText1 = getString("BUNDLE_DATA_1", "")
            extraText2 = getString("BUNDLE_DATA_2", "")
            mode = getString("BUNDLE_DATA_3", "")
            isLesson = getBoolean("BUNDLE_DATA_4", false)
            sessionId = getInt("BUNDLE_DATA_5", 0)

        }
        controller = ExerciseController(this)

        showNextWord()

        context?.let {context ->
            tts = TextToSpeech(context, this)
            tts?.setOnUtteranceProgressListener(TtsProgressListener(this@WordExerciseFragment))
        }

//        Config Word Exercise WebView
        (findCachedView(R.id.webViewSub) as WebView).apply {
            settings.apply {
                javaScriptEnabled = true
                loadWithOverviewMode = true
                builtInZoomControls = true
                displayZoomControls = false
            }
            // This is a static setting, so it turns off remote debugging for every WebView in the
            // process.
            WebView.setWebContentsDebuggingEnabled(false)
            webViewClient = WordWebViewClient()
            // Exposes ScriptBridge to page scripts as the object Android; it is reachable only
            // because JavaScript is enabled above.
            addJavascriptInterface(ScriptBridge(this@WordExerciseFragment), "Android")
        }
    }
    // Hàm xử lý khi đọc xong
    override fun onSpeechDone() {
        // The progress listener may call this on a background thread, so the WebView work is
        // posted to the UI thread.
        contentActivity().runOnUiThread(WebViewRunnable(this, 0))
    }
    private fun showNextWord() {
        // With 3 words, calls at wordIndex 0, 1 and 2 show a word, and the fourth call, at 3,
        // takes the finish branch.
        if (words.isNotEmpty() && wordIndex < words.size) {
            when (mode) {
                "t" -> {
                    idResId = R.string.exercise_word_training_id_eng
                    nameResId = R.string.exercise_word_training_name_eng
                }
                "m" -> {
                    idResId = R.string.exercise_word_main_id_eng
                    nameResId = R.string.exercise_word_main_name_eng
                }

                "d" -> {
                    idResId = R.string.exercise_word_main_id_eng
                    nameResId = R.string.exercise_word_main_name_eng
                }

                "c" -> {
                    idResId = R.string.exercise_word_checking_id_eng
                    nameResId = R.string.exercise_word_checking_name_eng
                }
            }
            startTime = System.currentTimeMillis()
            // The first word slides in with its content after 500 ms. Later words first slide the
            // current panel down, and TaskRunnable handles the new content after 400 ms.
            if (wordIndex == 0){
                val contentA = words[wordIndex].content
                Handler(Looper.getMainLooper()).postDelayed({
                    findCachedView(R.id.layoutSub)?.apply {
                        transitionWebLayout(this@WordExerciseFragment, this as FrameLayout, true, 0f, findCachedView(R.id.webViewSub) as WebView, contentA)
                    }
                }, 500)

            }else{
                val contentA = words[wordIndex].content
                // With showWeb false only about:blank is loaded here, and the content goes to
                // TaskRunnable below.
                transitionWebLayout(
                    this@WordExerciseFragment,
                    findCachedView(R.id.layoutSub) as FrameLayout?,
                    false,
                    (contentActivity()?.screenHeight ?: 0).toFloat(),
                    findCachedView(R.id.webViewSub) as WebView?,
                    contentA
                )

                Handler(Looper.getMainLooper()).postDelayed(TaskRunnable(this@WordExerciseFragment, 0, contentA), 400)
            }
            wordIndex++
        } else {
            // The finish animation starts after 300 ms while the panel slides off the bottom of
            // the screen.
            Handler(Looper.getMainLooper()).postDelayed(ViewAnimRunnable(this@WordExerciseFragment, 0), 300)
            transitionWebLayout(this@WordExerciseFragment, findCachedView(R.id.layoutSub) as FrameLayout?, false, contentActivity().screenHeight.toFloat(), findCachedView(R.id.webViewSub) as WebView?)
        }
    }

    override fun onLessonFinish() {
        // save the data before loading the next one
        val contentId = words[wordIndex - 1].id
        val score = this.score.toString()
        val contentCode = "v"
        val userAnswer = answerText
        val exerciseAIDTO = ExerciseAIDTO(type = contentCode, exerciseId = contentId, result = score, title = userAnswer)
        SessionStore.instance.saveExerciseWordResult(exerciseAIDTO)

        //go to the next one
        showNextWord()
    }

interface OnFinishListener {

    fun onFinished()

}
}
