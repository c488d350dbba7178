/*
 * Hosts one exercise lesson: lesson and progress callbacks save the current answer to SessionStore
 * and add the callback fragment, and setProgressVisible leaves the screen. Server result codes
 * from onSuccess become dialogs. Lifecycle methods pair WebView resume/pause with EventBus
 * register/unregister and track AppFlags.wasStopped, so onResume can log in again after the app
 * was stopped. Steps that open a dialog, the store or another screen set AppFlags.skipCheck so the
 * next onResume skips that login once. setResultData must run before showResultDialog, and
 * onDestroy reports to listener only when finishStatus is not negative.
 */
package app.exercise

import android.app.NotificationManager
import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import app.base.BaseExerciseFragment
import app.base.ContentLauncher
import app.home.HomeFragment
import app.prefs.ConfirmDialogListener
import app.prefs.DialogUtils
import app.prefs.SessionCallback
import app.prefs.SessionStore
import app.listener.ActionListener
import callbacks.ActivityCallbacks
import com.evtetec.contentframe.ContentActivity
import dialogs.ExerciseResultDialog
import dh.DrawPath
import dh.PathStyle
import app.event.SyncEvent
import exercise.view.LessonView
import exercise.view.ProgressView
import exercise.view.SubmitAnswerCallback
import app.common.AppFlags
import jp.calsazo.koremana.model.AnswerSubmit
import jp.calsazo.koremana.model.DataExercise
import jp.calsazo.koremana.model.ExerciseAIDTO
import jp.calsazo.koremana.model.ExerciseLessonDTO
import jp.calsazo.koremana.model.ExerciseResultDTO
import jp.calsazo.koremana.model.PackInfo
import jp.calsazo.koremana.model.eventbus.CustomEventApp
import jp.co.benesse.stlike.R
import login.flow.LoginPresenter
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import notice.NoticeMarker

/**
 * Open so subclasses can add lesson-specific screens; lessonType is only handed to
 * BaseExerciseFragment.
 */
open class ExerciseFragment2(
    lessonType: Int
) : BaseExerciseFragment(lessonType), LessonView, ActivityCallbacks, ProgressView, SessionCallback {

    final override fun onIndexChanged(index: Int) = Unit
    /**
     * The visible flag is ignored: every call clears the saved exercise results and leaves the
     * screen. finishStatus 0 makes onDestroy report a normal close.
     */
    override fun setProgressVisible(visible: Boolean) {
        finishStatus = 0
        AppFlags.skipCheck = true
        val sessionStore = SessionStore.getInstance()
        sessionStore.clearExerciseResults()

        // Navigate back to home or finish
        if (isFinishOnExit) {
            postCustomEvent(false)
            ContentActivity.launch(
                activity(),
                HomeFragment.factory.newInstance(0, true, false, 5)
            )
            activity()?.finish()
        } else if (isPackMode) {
            if (packInfo == null) {
                postCustomEvent(packInfo != null)
                ContentActivity.launch(
                    activity(),
                    HomeFragment.factory.newInstance(0, true, false, 5)
                )
                activity()?.finish()
            } else {
                activity()?.finish()
            }
        } else {
            // Plain exit: close and play the slide-down animation instead of the default
            // transition.
            activity()?.finish()
            activity()?.overridePendingTransition(
                R.anim.activity_no_action,
                R.anim.activity_slide_down
            )
        }
    }
    /**
     * Kept only for showResultDialog, which passes both values to ExerciseResultDialog.
     */
    final override fun setResultData(resultMap: LinkedHashMap<DrawPath?, PathStyle?>?, hasResult: Boolean) {
        this.resultMap = resultMap
        hasResultData = hasResult
    }


    /**
     * Same steps as hideProgress: store the current answer first, then attach callback only once
     * dataExercise has been set.
     */
    override fun onLessonLoaded(lesson: ExerciseLessonDTO) {
        sendExerciseResult()
        dataExercise?.let {
            activity()?.addFragment(callback)
        }
    }

    final override fun onLessonFinish() {

    }

    /**
     * Falls back to an empty message when the fragment has no activity.
     */
    final override fun onLessonEmpty() {
        DialogUtils.showAlert(
            activity,
            activity?.getString(R.string.msg_error_message_not_exist_exercise) ?: ""
        )
    }
    final override fun onToggled(enabled: Boolean) = Unit

    override fun hideProgress() {
        sendExerciseResult()
        dataExercise?.let {
            activity()?.addFragment(callback)
        }
    }
    /**
     * Clears busy first so runOnce works again. Example: code 404 shows the missing-exercise error
     * with LessonUnlearnCancelListener, and 205 shows the homework-change error with
     * LessonUnlearnConfirmListener. For 410 or 401 with a null value no dialog appears.
     */
    final override fun onSuccess(value: String?, code: Int?) {
        busy = false
        AppFlags.skipCheck = true
        when (code) {
            410, 401 -> {
                value?.let {
                    DialogUtils.showMessage(
                        activity,
                        android.R.string.ok,
                        it,
                        ContentLauncher(this)
                    )
                }
            }
            404 -> {
                // requireContext throws when the fragment is detached; the catch then skips the
                // dialog.
                try {
                    val context = requireContext()
                    val message = resources.getString(R.string.msg_error_message_not_exist_exercise)
                    DialogUtils.showError(context, message, LessonUnlearnCancelListener(this))
                } catch (ex: Exception) {
                }
            }
            205 -> {
                try {
                    val context = requireContext()
                    val message = resources.getString(R.string.msg_error_change_homework)
                    DialogUtils.showError(
                        context, message, LessonUnlearnConfirmListener(
                            this
                        )
                    )
                } catch (ex: Exception) {
                }

            }

            else -> {
                // Any other code, null included, is shown in the text, for example "エラーコード：500".
                DialogUtils.showError(
                    requireContext(),
                    "エラーコード：$code\nシステムエラーが発生しました",
                    object : ConfirmDialogListener {
                        // Sets finishStatus 0 before finishing so onDestroy reports a normal
                        // close. The slide-down animation is used only when the activity is not
                        // going home.
                        override fun onConfirm() {
                            finishStatus = 0
                            activity().finish()
                            if (!isFinishOnExit) activity().overridePendingTransition(
                                R.anim.activity_no_action,
                                R.anim.activity_slide_down
                            )
                        }

                        override fun onCancel() {
                        }
                    })
            }
        }
    }

    final override fun onNothing() {

    }

    /**
     * Reset busy so a later runOnce can send again after the failure.
     */
    final override fun onError2(e: Throwable) {
        busy = false
        super<BaseExerciseFragment>.onError2(e)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearCache()
    }

    /**
     * Emptied when the view is destroyed, so findCachedView never returns views from an old view
     * hierarchy.
     */
    override fun clearCache() {
        pendingMap.clear()
    }

    /**
     * finishStatus -1, the default, reports nothing. 0 reports true, and any positive value
     * reports false. Child views are removed and the WebView destroyed after super.onDestroy.
     */
    override fun onDestroy() {
        if (finishStatus >= 0) {
            listener?.onExerciseClosed(finishStatus == 0)
        }
        super.onDestroy()
        containerLayout?.removeAllViews()
        webView?.destroy()
    }

    override fun onVisibilityChanged(visible: Boolean) = Unit

    @Subscribe
    fun onEvent(event: CustomEventApp) {
        val value = event.noticeType
        if (value == "2") {
            val updateUrl = event.url
            DialogUtils.showConfirm(
                context,
                resources.getString(R.string.title_popup_update),
                resources.getString(R.string.detail_popup_update),
                resources.getString(R.string.button_popup_update),
                object : ConfirmDialogListener {
                    override fun onConfirm() {

                        val packageName = activity().packageName
                        val manager = activity?.getSystemService(
                            Context.NOTIFICATION_SERVICE
                        )
                        val fishNotify = if (manager is NotificationManager) manager else null
                        val idNotification = event.idNotification
                        // An id of 0 is treated as no notification to cancel.
                        if (idNotification != null && idNotification != 0 && fishNotify != null) {
                            fishNotify.cancel(idNotification)
                        }
                        AppFlags.skipCheck = true
                        openStore(packageName, updateUrl, null)
                    }

                    override fun onCancel() {

                    }
                })
        }
    }

    override fun onResume() {
        super.onResume()
        // Login and notice checks run again only after a real stop that this fragment did not
        // cause itself.
        if (AppFlags.wasStopped && !AppFlags.skipCheck) {
            LoginPresenter().startLogin(
                SessionStore.getInstance().userId,
                SessionStore.getInstance().password,
                activity(),
                context,
                null
            )
            NoticeMarker().markNotice(activity(), context)
            AppFlags.wasStopped = false
        }
        // skipCheck covers just one resume and is then cleared.
        if (AppFlags.skipCheck) AppFlags.skipCheck = false
    }

    override fun onStart() {
        super.onStart()
        try {
            // Pairs with onStop; the catch keeps a failed register or a WebView error from
            // crashing the start.
            webView?.onResume()
            EventBus.getDefault().register(this)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onStop() {
        // Set before unregistering so the next onResume sees the stop even if unregister throws.
        AppFlags.wasStopped = true
        try {
            webView?.onPause()
            EventBus.getDefault().unregister(this)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        super.onStop()
    }

    /**
     * Fragment added to the activity once a lesson is loaded or progress is hidden.
     */
    var callback: BaseExerciseFragment? = null
    /**
     * Guard for runOnce; cleared by onSuccess and onError2.
     */
    var busy = false
    var packInfo: PackInfo? = null
    var resultMap: LinkedHashMap<DrawPath?, PathStyle?>? = null
    var hasResultData = false
    @JvmField var presenter: SubmitAnswerCallback? = null
    var containerLayout: FrameLayout? = null
    @JvmField var webView: WebView? = null
    @JvmField var startTime: Long = 0
    @JvmField var count = 0
    @JvmField var index = 0
    @JvmField var mode = 0
    var dataExercise: DataExercise? = null
    var isPackMode = false
    var exerciseIndex = 0
    var isReviewing = false
    @JvmField var isPackSkill = false
    @JvmField var isGarraRa = false
    @JvmField var listener: ActionListener? = null
    @JvmField val answerSubmit = AnswerSubmit()
    var pageNumber: Int? = 0
    /**
     * -1 means the exit is not reported to listener; see onDestroy.
     */
    var finishStatus = -1
    var answerText = ""
    @JvmField var lessonText = ""
    @JvmField var lessonDto = ExerciseLessonDTO()
    var isFinishOnExit = true
    var sortOrder = -1
    var titleText = ""
    @JvmField var exerciseType = ""
    /**
     * True only until the first showResultDialog call.
     */
    var showResultOnSubmit = true
    /**
     * View cache for findCachedView, keyed by view id.
     */
    val pendingMap = LinkedHashMap<Int, View?>()
    // Remaining exercises of the set, and the last answer the page sent (read by f_2 and the submit steps).
    @JvmField var remainingCount = 0
    @JvmField var checkPending = false
    @JvmField var correctFlag = 0
    @JvmField var selectedAnswerId = "0"
    @JvmField var answerType = 1

    /**
     * The first call for an id finds the view in the current view and caches it. Later calls
     * return the cached view. A missing view is not cached, so it is searched for again next time.
     */
    fun findCachedView(id: Int): View? = pendingMap[id] ?: view?.findViewById<View>(id)?.also { pendingMap[id] = it }
    fun sendPackInfoEvent() {
        if (packInfo != null) {
            // The sticky post reaches subscribers that register later, but only for curriculum
            // packs opened from a video.
            if (packInfo!!.isCurriculum && packInfo!!.isFromVideo) {
                EventBus.getDefault().postSticky(
                    SyncEvent(
                        packInfo!!.from,
                        packInfo!!.isCurriculum
                    )
                )
            }
        }
    }

    /**
     * Types "d" and "m" are saved as a plain result; all others as an AI result with the lesson
     * type. correctFlag 1 is stored as "1".
     */
    fun sendExerciseResult() {
        if ((exerciseType == "d" || exerciseType == "m")) {
            val result = ExerciseResultDTO(exerciseId = lessonDto.id, result = correctFlag.toString())
            SessionStore.getInstance().saveExerciseResult(result)
        } else {
            val resultAi = ExerciseAIDTO(type = lessonDto.type, exerciseId = lessonDto.id, result = correctFlag.toString())
            SessionStore.getInstance().saveExerciseResult(
                aiResult = resultAi
            )
        }
    }

    /**
     * The dialog reads the BUNDLE_DATA keys and reports back through this fragment.
     * showResultOnSubmit is cleared even when there is no FragmentManager.
     */
    fun showResultDialog() {
        val fm: FragmentManager? = activity()?.getSupportFragmentManager()
        if (fm != null) {
            val map = resultMap
            val showResult = showResultOnSubmit
            val hasData = hasResultData
            val args = Bundle()
            args.putSerializable("BUNDLE_DATA", map)
            args.putBoolean("BUNDLE_DATA_1", showResult)
            args.putBoolean("BUNDLE_DATA_2", hasData)
            val dialogFragment = ExerciseResultDialog()
            dialogFragment.setArguments(args)
            dialogFragment.resultListener = this
            dialogFragment.show(fm, ExerciseResultDialog::class.java.simpleName)
        }
        showResultOnSubmit = false
    }

    fun runOnce(action: Runnable) {
        if (!busy) {
            busy = true
            action.run()
        }
    }

    /**
     * A total of -1 hides the count and its symbol; a total of 5 shows "5". Types "c", "d" and "t"
     * set the toolbar background and label. Other types leave those views as they are, and a null
     * context gives an empty label.
     */
    open fun bindToolbar(context: Context?, view: ViewGroup, title: String?, total: Int, type: String) {
        val txtTitle = view.findViewById<TextView?>(R.id.tvIndexExercise)
        if (txtTitle != null) txtTitle.setText(title)

        if (total == -1) {
            val sym = view.findViewById<TextView?>(R.id.tvSymbol)
            if (sym != null) sym.setVisibility(View.GONE)
            val sumEx = view.findViewById<TextView?>(R.id.tvSumExercise)
            if (sumEx != null) sumEx.setVisibility(View.GONE)
        } else {
            val sumEx = view.findViewById<TextView?>(R.id.tvSumExercise)
            if (sumEx != null) sumEx.setText(total.toString())
        }

        when (type) {
            "c" -> {
                val layout = view.findViewById<RelativeLayout?>(R.id.scToolbarExercise)
                if (layout != null) layout.setBackgroundResource(R.drawable.bg_checkquestion)

                val typeEx = view.findViewById<TextView?>(R.id.typeExercise)
                if (typeEx != null) typeEx.setText(context?.resources?.getString(R.string.text_check) ?: "")
            }

            "d" -> {
                val layout = view.findViewById<RelativeLayout?>(R.id.scToolbarExercise)
                if (layout != null) layout.setBackgroundResource(R.drawable.bg_leadquestion)

                val typeEx = view.findViewById<TextView?>(R.id.typeExercise)
                if (typeEx != null) typeEx.setText(context?.resources?.getString(R.string.text_main) ?: "")
            }

            "t" -> {
                val layout = view.findViewById<RelativeLayout?>(R.id.scToolbarExercise)
                if (layout != null) layout.setBackgroundResource(R.drawable.bg_trainingquestion)

                val typeEx = view.findViewById<TextView?>(R.id.typeExercise)
                if (typeEx != null) typeEx.setText(context?.resources?.getString(R.string.text_train) ?: "")
            }
        }
    }

    fun checkRetry() {
        // Results are cleared only when mode is 1 and the exercise type is "d" or "m".
        if (mode == 1 && ("d" == exerciseType || "m" == exerciseType)) {
            val sessionStore = SessionStore.getInstance()
            sessionStore.clearExerciseResults()
        }
    }

    /**
     * A null lesson keeps the existing exercise, but the index and review flag are still copied.
     */
    fun applyLesson(lesson: ExerciseLessonDTO?) {
        lesson?.let { dataExercise?.exercise = it }
        dataExercise?.indexExercise = exerciseIndex
        dataExercise?.isSecondTraining = isReviewing
    }

    companion object {
        /**
         * Saved as a word result of type "v", separate from the per-exercise results.
         */
        @JvmStatic
        fun sendCreateResult(title: String, result: String) {
            SessionStore.getInstance().saveExerciseWordResult(
                ExerciseAIDTO(type = "v", result = result, title = title)
            )
        }
    }
}
