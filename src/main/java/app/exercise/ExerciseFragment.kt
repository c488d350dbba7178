/*
 * Drives one math exercise on top of ExerciseFragment2. onViewCreated reads the DataExercise and
 * PackInfo arguments into inherited fields, builds the toolbar, shows the unlearned-lessons dialog
 * when needed, and loads the question HTML into a new WebView. Most follow-up work is posted to
 * the main looper as AnswerSubmitRunnable or PopupSubmitRunnable, each with a step number.
 * onLessonLoaded prepares the next ExerciseFragment as callback, while hideProgress prepares a
 * result fragment instead.
 */
package app.exercise

import android.app.AlertDialog
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Parcelable
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import app.dialog.CustomViewChromeClient
import app.prefs.SessionStore
import exercise.presenter.ExerciseController
import jp.calsazo.koremana.content.player.LessonDetail
import jp.calsazo.koremana.model.DataExercise
import jp.calsazo.koremana.model.ExerciseLessonDTO
import jp.calsazo.koremana.model.PackInfo
import jp.co.benesse.stlike.R

/**
 * Math exercise: the question page in a WebView answers through AnswerBridge ("Android"); the next bar sends the
 * answer (AnswerSubmitRunnable) and the reply opens the next exercise or the result screen (ResultFragmentType1).
 */
class ExerciseFragment : ExerciseFragment2(R.layout.fragment__exercise) {
    /** elapsed_time_exactly of the last answer. */
    @JvmField var pendingIndex: Int? = null

    companion object {
        /**
         * Shared by all instances; it is set true in onResume and false in onDestroy, so it stays
         * true while the screen is paused.
         */
        @JvmField var isExerciseActive = false
        val isShowing get() = isExerciseActive
    }

    object ExerciseFragmentFactory {
        @JvmStatic
        fun newInstance(dataExercise: DataExercise?, packInfo: PackInfo?) = ExerciseFragment().apply {
            arguments = Bundle().apply {
                dataExercise?.let { putParcelable("BUNDLE_DATA_1", it) }
                packInfo?.let { putParcelable("BUNDLE_DATA_2", it) }
            }
        }
    }

    override fun hideProgress() {
        webView?.loadUrl("about:blank")
        val l = listener
        // When isGarraRa is set, the web result screen is used and gets only the listener;
        // otherwise ResultFragmentType1 receives its inputs as arguments.
        callback = if (isGarraRa) WebResultFragment().apply { listener = l } else ResultFragmentType1().apply {
            arguments = Bundle().apply {
                putBoolean("BUNDLE_DATA", isFinishOnExit)
                // A skill pack sends an empty lesson id to the result screen.
                putString("BUNDLE_DATA_1", if (isPackSkill) "" else lessonText)
                putString("BUNDLE_DATA_2", this@ExerciseFragment.answerText)
                putBoolean("BUNDLE_DATA_3", isPackMode)
                putParcelable("BUNDLE_DATA_4", this@ExerciseFragment.packInfo)
            }
            listener = l
        }
        super.hideProgress()
    }

    override fun onLessonLoaded(lesson: ExerciseLessonDTO) {
        applyLesson(lesson)
        // Copies the current remaining count into the shared DataExercise, so the next fragment
        // reads it from its arguments.
        dataExercise?.remainExercise = remainingCount
        // The next fragment is built from the same DataExercise and PackInfo and keeps this
        // listener.
        callback = ExerciseFragmentFactory.newInstance(dataExercise, packInfo).also { it.listener = listener }
        super.onLessonLoaded(lesson)
    }

    /** true leaves the exercise, false stays and logs the screen again. */
    override fun setProgressVisible(visible: Boolean) {
        sendPackInfoEvent()
        // sendPackInfoEvent runs first in both cases; staying is posted to the main looper as step
        // 0 rather than run now.
        if (visible) super.setProgressVisible(true) else Handler(Looper.getMainLooper()).post(AnswerSubmitRunnable(this, 0))
    }

    /** Opens the unlearned lesson (true) or stays on the exercise (false). */
    override fun onVisibilityChanged(visible: Boolean) {
        if (!visible) {
            // Staying is posted as step 2, and nothing else changes.
            Handler(Looper.getMainLooper()).post(AnswerSubmitRunnable(this, 2))
            return
        }
        finishStatus = 1
        // Subject type 1 is stored as both the watching and the current subject before the lesson
        // screen opens.
        SessionStore.getInstance().apply {
            setWatchingSubjectType(1)
            setCurrentSubjectType(1)
        }
        // The lesson screen receives the unlearned lesson id and the pack info; this activity then
        // finishes with a slide-up transition.
        startActivity(Intent(activity(), LessonDetail::class.java).apply {
            putExtra("BUNDLE_DATA", lessonDto.unlearnedItems.lessonId)
            putExtra("BUNDLE_DATA_3", packInfo as? Parcelable)
        })
        activity().finish()
        activity().overridePendingTransition(R.anim.activity_slide_up, R.anim.activity_no_action)
    }

    /** A self-graded answer (type 2): asks before the answer is sent. */
    fun showExitDialog(action: Runnable) {
        // OK runs the action through runOnce, while continue only closes the dialog.
        AlertDialog.Builder(requireContext())
            .setMessage(R.string.exercise_self)
            .setPositiveButton(R.string.ok) { _, _ -> runOnce(action) }
            .setNegativeButton(R.string.text_continue, null)
            .show()
    }

    fun exitSkill() = setProgressVisible(true)

    override fun onResume() {
        super.onResume()
        isExerciseActive = true
    }

    override fun onDestroy() {
        isExerciseActive = false
        super.onDestroy()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        arguments?.let {
            // These keys must match the ones newInstance writes; the fields below are copied only
            // when a DataExercise came through.
            dataExercise = it.getParcelable("BUNDLE_DATA_1")
            packInfo = it.getParcelable("BUNDLE_DATA_2")
        }
        dataExercise?.let {
            answerText = it.titleLesson
            lessonText = it.idLesson
            lessonDto = it.exercise
            isFinishOnExit = it.isLesson
            isPackMode = it.isSchedule
            remainingCount = it.remainExercise
            isReviewing = it.isSecondTraining
            isPackSkill = it.isPackSkill
            isGarraRa = it.isGarraRa
            // The toolbar title is built from the lesson index, so index 3 gives "LQ-3".
            mode = lessonDto.index
            sortOrder = it.totalExercise
            titleText = "LQ-$mode"
            exerciseType = lessonDto.type
            checkRetry()
        }
        presenter = ExerciseController(this)
        startTime = System.currentTimeMillis()
        val toolbar = findCachedView(R.id.scToolbarExercise) as ViewGroup
        bindToolbar(activity(), toolbar, titleText, sortOrder, exerciseType)
        setOnClickAction(toolbar.findViewById<ImageView>(R.id.btnClose)) {
            // Close shows the leave dialog with this fragment as its presenter, then posts popup
            // step 1.
            ConfirmLeaveDialog().also { it.presenter = this }.show(activity().supportFragmentManager, ConfirmLeaveDialog::class.java.simpleName)
            Handler(Looper.getMainLooper()).post(PopupSubmitRunnable(this, 1))
        }
        setOnClickAction(toolbar.findViewById<ImageView>(R.id.btnMemo)) { showResultDialog() }
        // The exercise type picks the two string ids. Types d and m also count this exercise off
        // remainingCount, so 5 becomes 4. Any other type leaves count and index unchanged.
        when (exerciseType) {
            "c" -> { count = R.string.exercise_check_id; index = R.string.exercise_check_name }
            "d", "m" -> { remainingCount--; count = R.string.exercise_main_id; index = R.string.exercise_main_name }
            "t" -> { count = R.string.exercise_training_id; index = R.string.exercise_training_name }
        }
        // Because it is posted, step 1 runs only after onViewCreated returns, by which time the
        // WebView below exists.
        Handler(Looper.getMainLooper()).post(AnswerSubmitRunnable(this, 1))
        val unlearned = lessonDto.unlearnedItems.categoryList
        // When the exercise has unlearned categories, their names are shown in a dialog that
        // reports back to this fragment, and popup step 0 is posted.
        if (unlearned.isNotEmpty()) {
            UnlearnLessonDialogFragment().also {
                it.arguments = Bundle().apply { putStringArrayList("BUNDLE_DATA", unlearned) }
                it.listener = this
                it.show(activity().supportFragmentManager, UnlearnLessonDialogFragment::class.java.simpleName)
            }
            Handler(Looper.getMainLooper()).post(PopupSubmitRunnable(this, 0))
        }
        containerLayout = findCachedView(R.id.layoutWebView) as FrameLayout
        webView = WebView(requireContext()).also { containerLayout?.addView(it) }
        webView?.setBackgroundColor(0)
        // Loads the lesson's content, with full-screen page views going into customView_frame.
        setupWebView(webView, CustomViewChromeClient(activity(), findCachedView(R.id.customView_frame) as FrameLayout), ExerciseWebViewClient(), lessonDto.content)
        // Page script reaches AnswerBridge as the global Android object.
        webView?.addJavascriptInterface(AnswerBridge(this), "Android")
        val nextBar = findCachedView(R.id.layoutButtonSubmit) as LinearLayout
        // The next bar starts hidden; its click runs step 4 through runOnce.
        nextBar.visibility = View.GONE
        setOnClickAction(nextBar) { runOnce(AnswerSubmitRunnable(this, 4)) }
    }
}
