/*
 * Hosts one exercise lesson. onViewCreated reads a DataExercise and PackInfo from the arguments
 * into base-class state and sets the toolbar labels from the exercise type. It may then show an
 * unlearned-lessons dialog or push a WordExerciseFragment, loads the lesson HTML into a WebView
 * bridged to page script, and starts a TextToSpeech engine. When the exercise finishes,
 * hideProgress or onLessonLoaded builds the next fragment (a result screen or a fresh
 * ExerciseFragment3 with the same listener), stores it in callback, and only then calls the
 * superclass. Deferred work is posted as CleanupRunnable or SubmitRunnable with an integer code.
 * The companion flag is one process-wide value: set in onResume, cleared in onDestroy.
 */
package app.exercise

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Parcelable
import android.speech.tts.TextToSpeech
import android.view.View
import android.webkit.WebView
import android.widget.ImageView
import java.util.Locale
import jp.calsazo.koremana.content.player.LessonDetail
import jp.calsazo.koremana.model.DataExercise
import jp.calsazo.koremana.model.ExerciseLessonDTO
import jp.calsazo.koremana.model.PackInfo
import jp.calsazo.koremana.model.SubmitAnswer
import jp.co.benesse.stlike.R
import app.prefs.ConfirmDialogListener
import app.prefs.SessionStore
import app.dialog.CustomViewChromeClient
import app.dialog.TtsProgressListener
import kotlinx.android.synthetic.main.fragment__exercise.*
import oa.AppState
import app.base.BaseExerciseFragment
import exercise.presenter.ExerciseController

/**
 * The instance registers itself as the listener for confirm dialogs, for the word exercise it
 * pushes, for TTS engine start-up and for TTS utterance progress.
 */
class ExerciseFragment3
    : ExerciseFragment2(R.layout.fragment__exercise),
    ConfirmDialogListener,
    WordExerciseFragment.OnFinishListener,
    TextToSpeech.OnInitListener,
    TtsProgressListener.SpeechCallback
{

    companion object
    {

        // Both parcelables go into the bundle only when dataExercise is non-null, so a null
        // exercise also drops packInfo, and onViewCreated then skips the block that reads them.
        fun newInstance(dataExercise: DataExercise?, packInfo: PackInfo?): ExerciseFragment3
        {
            val bundle = Bundle().apply {

                if (dataExercise != null) {

                    putParcelable("BUNDLE_DATA_1", dataExercise)
                    putParcelable("BUNDLE_DATA_2", packInfo)
                }
            }

            return ExerciseFragment3().apply {

                arguments = bundle
            }
        }

        /**
         * トレーニングが開始済みか
         */
        @JvmField
        var isExerciseActive = false

        // Read-only alias of isExerciseActive; since it lives in the companion object, every
        // instance sees the same value.
        val isShowing get() = isExerciseActive
    }

    // Created in onViewCreated only when a context exists, stopped in onStop, and shut down and
    // nulled in onDestroyView.
    var textToSpeech: TextToSpeech? = null

    // Set in onViewCreated: true shows ConnectStudycastDialog through the activity's fragment
    // manager, false does nothing.
    var onVisibilityChangedListener: ((Boolean) -> Unit)? = null

    @JvmField var speechState: Int? = null

    @JvmField var submitAnswer: SubmitAnswer = SubmitAnswer()

    // Blanks the page, then picks the result screen: WebResultFragment when isGarraRa, otherwise
    // ResultFragmentType2 with the lesson data in its arguments, both given the current listener.
    // It is stored in callback before super.hideProgress runs.
    override fun hideProgress()
    {
        // ロード中のページを破棄する
        this.webView?.loadUrl("about:blank")

        val event = this@ExerciseFragment3.listener
        val callback = if (isGarraRa) {

            WebResultFragment().also {

                it.listener = event
            }
        }
        else {
            val isPackSkill = isPackSkill
            // In pack-skill mode the lesson id is sent as an empty string instead of lessonText.
            val idExercise = if (isPackSkill) "" else this@ExerciseFragment3.lessonText
            val titleExercise = this@ExerciseFragment3.answerText
            val isSecondTraining = isPackMode
            val packInfo = packInfo

            val bundle = Bundle().apply {

                putBoolean("BUNDLE_DATA", isFinishOnExit)
                putString("BUNDLE_DATA_1", idExercise)
                putString("BUNDLE_DATA_2", titleExercise)
                putBoolean("BUNDLE_DATA_3", isSecondTraining)
                putParcelable("BUNDLE_DATA_4", packInfo)
            }

            ResultFragmentType2().also {

                it.arguments = bundle

                it.listener = event
            }
        }

        this@ExerciseFragment3.callback = callback
        super.hideProgress()
    }

    /**
     * テキストの読み上げを終了した
     */
    override fun onSpeechDone()
    {
        // Utterance progress callbacks can arrive off the main thread, so the cleanup is moved to
        // the UI thread; with no activity it is dropped.
        this.activityOrNull()?.runOnUiThread(CleanupRunnable(this, 0))
    }

    // Any speech still playing is cut off before the new lesson is applied.
    override fun onLessonLoaded(lessonDto: ExerciseLessonDTO)
    {
        if (this.textToSpeech?.isSpeaking == true) {
            this.textToSpeech?.stop()
        }

        this.applyLesson(lessonDto)

        val event = this@ExerciseFragment3.listener
        // Written before newInstance so the next fragment's arguments carry the current
        // remainingCount, including any decrement made in onViewCreated.
        this.dataExercise?.remainExercise = remainingCount

        // The new fragment keeps this fragment's listener and is stored in callback before
        // super.onLessonLoaded is called.
        ExerciseFragment3.newInstance(this.dataExercise, packInfo).run {

            listener = event

            this@ExerciseFragment3.callback = this
        }

        super.onLessonLoaded(lessonDto)
    }

    override fun onFinished()
    {
        // Re-enables the memo button that onViewCreated disables while a word list is present.
        btnMemo?.isEnabled = true
    }

    override fun setProgressVisible(isVisible: Boolean)
    {
        // Pack info is sent for both values of isVisible, before either branch runs.
        this.sendPackInfoEvent()

        when (isVisible) {

            true -> {
                super.setProgressVisible(isVisible)
            }
            else -> {
                // Hiding is not handled inline; it is posted to the main looper and runs after
                // this call returns.
                Handler(Looper.getMainLooper()).post(CleanupRunnable(this, 1))
            }
        }
    }

    // true marks the exercise closed, opens LessonDetail for the lesson id in unlearnedItems, and
    // finishes this activity; false posts a cleanup to the main looper.
    override fun onVisibilityChanged(isVisible: Boolean)
    {
        when (isVisible) {

            true -> {
                AppState.isExerciseClosed = true
                finishStatus = 1

                val activity = activityOrNull()
                LessonDetail()
                Intent(activity, LessonDetail::class.java).apply {

                    SessionStore.getInstance().setWatchingSubjectType(2)

                    SessionStore.getInstance().setCurrentSubjectType(2)

                    putExtra("BUNDLE_DATA", lessonDto.unlearnedItems.lessonId)
                    // The as? cast passes null when packInfo is not Parcelable.
                    putExtra("BUNDLE_DATA_3", this@ExerciseFragment3.packInfo as? Parcelable)

                    startActivity(this)
                }

                this.activityOrNull()?.run {

                    // finish runs after startActivity, so the lesson detail screen takes this
                    // activity's place; the transition slides it in from below.
                    finish()
                    overridePendingTransition(R.anim.activity_slide_up, R.anim.activity_no_action)
                }
            }

            false -> {

                Handler(Looper.getMainLooper()).post(CleanupRunnable(this, 3))
            }
        }
    }

    override fun onDestroyView()
    {
        // The engine is released with the view and the field is nulled, so later textToSpeech?.
        // calls do nothing.
        this.textToSpeech?.shutdown()
        this.textToSpeech = null
        super.onDestroyView()
    }

    override fun onDestroy()
    {
        // Cleared in onDestroy, not in onPause or onStop, so the flag stays true while the
        // fragment is merely in the background.
        ExerciseFragment3.isExerciseActive = false
        super.onDestroy()
    }

    override fun onStop()
    {
        // The same cleanup as a finished utterance runs here, so it also happens when speech is
        // cut off by stopping.
        onSpeechDone()

        this.textToSpeech?.stop()

        super.onStop()
    }

    override fun onResume()
    {
        super.onResume()

        /**
         * トレーニングは開始済みか
         */
        ExerciseFragment3.isExerciseActive = true
    }

    override fun onPause()
    {
        super.onPause()

        // runOnUiThread runs the action at once when already on the main thread.
        this.activityOrNull()?.runOnUiThread(SubmitRunnable(this, 0))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?)
    {
        super.onViewCreated(view, savedInstanceState)

        // Each getParcelable yields null for a key that newInstance did not store.
        val arguments = getArguments()
        if (arguments != null) {
            this@ExerciseFragment3.dataExercise = arguments.getParcelable("BUNDLE_DATA_1")
            this@ExerciseFragment3.packInfo = arguments.getParcelable("BUNDLE_DATA_2")
        }

        val exercise = this@ExerciseFragment3.dataExercise
        // Copies the exercise into base-class state; without a DataExercise this block is skipped
        // and the fields keep their prior values.
        if (exercise != null) {
            answerText = exercise.titleLesson

            this@ExerciseFragment3.lessonText = exercise.idLesson

            this@ExerciseFragment3.lessonDto = exercise.exercise

            this@ExerciseFragment3.isFinishOnExit = exercise.isLesson

            this@ExerciseFragment3.isPackMode = exercise.isSchedule

            remainingCount = exercise.remainExercise

            this@ExerciseFragment3.isReviewing = exercise.isSecondTraining

            this@ExerciseFragment3.isPackSkill = exercise.isPackSkill

            this@ExerciseFragment3.isGarraRa = exercise.isGarraRa

            this@ExerciseFragment3.mode = lessonDto.index
            // The title is the lesson index prefixed with LQ-, e.g. index 3 gives LQ-3.
            titleText = "LQ-$mode"

            sortOrder = exercise.totalExercise

            this@ExerciseFragment3.exerciseType = lessonDto.type

            checkRetry()
        }

        this@ExerciseFragment3.presenter = ExerciseController(this@ExerciseFragment3)

        this@ExerciseFragment3.startTime = System.currentTimeMillis()

        scToolbarExercise.also { toolbar ->

            this@ExerciseFragment3.bindToolbar(this@ExerciseFragment3.activityOrNull(), toolbar, titleText, sortOrder, exerciseType)

            // btnClose opens the leave-confirmation dialog through ShowMemoDialogAction; btnMemo
            // calls showResultDialog.
            toolbar.findViewById<ImageView>(R.id.btnClose)?.let { setOnClickAction(it, ShowMemoDialogAction(this@ExerciseFragment3)) }

            toolbar.findViewById<ImageView>(R.id.btnMemo)?.let { setOnClickAction(it) { showResultDialog() } }

            // The exercise type picks the id and name string resources. Types d and m also lower
            // remainingCount by one, e.g. remainExercise 5 becomes 4. Any other type leaves count
            // and index unchanged.
            when (exerciseType) {

                "d" -> {
                    remainingCount--

                    count = R.string.exercise_main_id_eng
                    index = R.string.exercise_main_name_eng
                }
                "m" -> {
                    remainingCount--

                    count = R.string.exercise_main_id_eng
                    index = R.string.exercise_main_name_eng
                }
                "t" -> {

                    count = R.string.exercise_training_id_eng
                    index = R.string.exercise_training_name_eng
                }
                "c" -> {
                    count = R.string.exercise_check_id_eng
                    index = R.string.exercise_check_name_eng
                }
            }
        }

        // Posted to the main looper, so it runs only after onViewCreated has returned.
        Handler(Looper.getMainLooper()).post(SubmitRunnable(this, 2))

        this@ExerciseFragment3.activityOrNull()?.applyUiVisibility(false)

        this@ExerciseFragment3.onVisibilityChangedListener = { isVisible ->

            if (isVisible) {

                /**
                 * [AppCompatActivity]にコネクトスタディ[Dialog]を表示させる
                 */
                this@ExerciseFragment3.activityOrNull()?.supportFragmentManager?.let { ConnectStudycastDialog().show(it, ConnectStudycastDialog::class.java.simpleName) }
            }
        }

        // The dialog lists the unlearned categories, and this fragment receives its confirm and
        // cancel events.
        if (!lessonDto.unlearnedItems.categoryList.isEmpty()) {

            /**
             * 未学習レッスンの一覧を表示する
             */
            val focusWords = this@ExerciseFragment3.lessonDto.unlearnedItems.categoryList
            this@ExerciseFragment3.activityOrNull()?.supportFragmentManager?.run {

                UnlearnLessonDialogFragment().also {

                    it.arguments = Bundle().apply {

                        putStringArrayList("BUNDLE_DATA", focusWords)
                    }

                    it.listener = (this@ExerciseFragment3)

                    it.show(this, UnlearnLessonDialogFragment::class.java.simpleName)
                }
            }

            Handler(Looper.getMainLooper()).post(SubmitRunnable(this@ExerciseFragment3, 1))
        }

        /**
         * 単語リスト
         */
        if (this@ExerciseFragment3.lessonDto.words.isNotEmpty() && this@ExerciseFragment3.lessonDto.words.size > 0) {

            /**
             * 単語が見つかれば、メモボタンを無効にしておく
             */
            btnMemo?.isEnabled = false

            val focusWords = this@ExerciseFragment3.lessonDto.words
            val isFinishOnExit = this@ExerciseFragment3.isFinishOnExit
            // grammarId is the lesson id only for types d and m, otherwise empty; lessonId is
            // empty in pack-skill mode.
            val grammarId = if (exerciseType == "d" || exerciseType == "m") lessonDto.id else ""
            val lessonId = if (isPackSkill) "" else this@ExerciseFragment3.lessonText
            val exerciseType = this@ExerciseFragment3.exerciseType
            val exerciseMode = mode

            WordExerciseFragment().apply {

                this.arguments = Bundle().apply {

                    putParcelableArrayList("BUNDLE_DATA", focusWords)
                    putString("BUNDLE_DATA_1", grammarId)
                    putString("BUNDLE_DATA_2", lessonId)
                    putString("BUNDLE_DATA_3", exerciseType)
                    putBoolean("BUNDLE_DATA_4", isFinishOnExit)
                    putInt("BUNDLE_DATA_5", exerciseMode)
                }

                this.listener = (this@ExerciseFragment3)

                // !! throws if the fragment has no activity at this point.
                val contentActivity = this@ExerciseFragment3.activityOrNull()!!
                val transaction = contentActivity.contentFragmentManager.beginTransaction()
                val id = R.id.container
                val name = WordExerciseFragment::class.java.name
                // When the container already holds a fragment, the word exercise is added on top
                // of it; otherwise it replaces the container's content. Either way it goes on the
                // back stack under the class name.
                if (contentActivity.contentFragmentManager.findFragmentById(id) != null) {
                    transaction.add(id, this, name)
                }
                else {
                    transaction.replace(id, this, name)
                }
                transaction.addToBackStack(name)
                transaction.commit()
            }
        }

        // The WebView is built from the activity so that it can show page dialogs. With no activity
        // it stays null, and the later calls on it do nothing.
        this@ExerciseFragment3.activityOrNull()?.run {

            this@ExerciseFragment3.containerLayout = this@ExerciseFragment3.layoutWebView
            this@ExerciseFragment3.webView = WebView(this).also { view ->
                this@ExerciseFragment3.containerLayout?.addView(view)
            }
        }

        val html = this@ExerciseFragment3.lessonDto.content

        val activity = this@ExerciseFragment3.activityOrNull()
        val customView = customView_frame
        val customViewCallback = CustomViewChromeClient(activity, customView)
        setupWebView(this@ExerciseFragment3.webView, customViewCallback, ExerciseWebViewClient(), html)

        // Page script reaches WebAppBridge as the global object named Android.
        this@ExerciseFragment3.webView?.addJavascriptInterface(WebAppBridge(this@ExerciseFragment3), "Android")

        context?.run {

            // The fragment is the init listener, so onInit configures the engine once it is ready.
            this@ExerciseFragment3.textToSpeech = TextToSpeech(this, this@ExerciseFragment3)

            this@ExerciseFragment3.textToSpeech?.setOnUtteranceProgressListener(TtsProgressListener(this@ExerciseFragment3))
        }

        val nextButton = layoutButtonSubmit

        // The submit button starts hidden.
        nextButton.visibility = View.GONE
    }

    // Cancelling the confirm dialog changes nothing.
    override fun onCancel()
    {
    }

    /**
     * テキストの読み上げが準備されていることを通知する
     */
    override fun onInit(status: Int) {

        // The engine is left unconfigured if it failed to start.
        if (status != TextToSpeech.SUCCESS) return

        this.textToSpeech?.run {

            this.setSpeechRate(1.0f)
            this.setPitch(1.1f)

            // The en-IN locale is chosen only when isLanguageAvailable(Locale.US) reports
            // country-level support or better (LANG_COUNTRY_AVAILABLE or
            // LANG_COUNTRY_VAR_AVAILABLE). A language-only match or a missing language leaves the
            // engine's default locale.
            if (this.isLanguageAvailable(Locale.US) > TextToSpeech.LANG_AVAILABLE) {

                this.language = Locale("en", "IN")
            }
        }
    }
}
