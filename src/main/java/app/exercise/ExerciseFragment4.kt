/*
 * Runs the result screen shown after an exercise ends. It shows the elapsed time and a prompt to
 * connect a companion app, and it decides how the screen closes and where the user goes next.
 * onViewCreated works out the elapsed seconds from a stored start time and creates the
 * ResultPresenter; setupViews then fills the layout through a per-view cache. Finishing goes
 * either straight to finishActivity or through a presenter pack load, and onHomeWorkDetail either
 * shows a completion dialog or closes directly. The class registers on EventBus in onStart and
 * unregisters only in onDestroy, and it shares state with other screens through the AppFlags and
 * SessionStore flags.
 */
package app.exercise

import android.app.NotificationManager
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.style.AbsoluteSizeSpan
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.base.BaseExerciseFragment
import app.callback.ResultCallback
import app.click.ClickDispatcher
import app.click.ClickDispatcher2
import app.common.AppFlags
import app.meltavex.history.PackDoneFragment
import app.event.PackSyncEvent
import app.event.SyncEvent
import app.exercise2.HomeListAdapter
import util.DialogHelper
import app.home.HomeFragment
import app.home2.ExpiredLineDialog
import app.listener.ActionListener
import notice.NoticeMarker
import app.prefs.ConfirmDialogListener
import app.prefs.DialogUtils
import app.prefs.PreferenceStore
import app.prefs.SessionStore
import app.result.ResultPresenter
import com.evtetec.contentframe.ContentActivity
import exercise.view.ExerciseView
import exercise.view.RangeCallback
import jp.calsazo.koremana.model.DataShowAnimation
import jp.calsazo.koremana.model.ExerciseAIDTO
import jp.calsazo.koremana.model.ExerciseResultDTO
import jp.calsazo.koremana.model.HomeWorkDetailDTO
import jp.calsazo.koremana.model.PackInfo
import jp.calsazo.koremana.model.eventbus.CustomEventApp
import jp.calsazo.koremana.model.eventbus.CustomEventScreenApp
import jp.co.benesse.stlike.R
import login.flow.LoginPresenter
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * Implements ExerciseView and ResultCallback so the presenter and the click dispatchers can call
 * back into this fragment.
 */
open class ExerciseFragment4(screenId: Int) : BaseExerciseFragment(screenId), ExerciseView, ResultCallback {
    var listener: ActionListener? = null
    var isFinishLesson = false
    var isLastLesson = false
    /**
     * Receives the question count and elapsed seconds when a retry happens while sending data is
     * enabled.
     */
    @JvmField var resultSender: RangeCallback? = null
    var presenter: ResultPresenter? = null
    /**
     * Mirrors the "DO_NOT_SHOW" preference read in setupViews; finishActivity writes it back only
     * when it is false.
     */
    @JvmField var doNotShowAgain = false
    /**
     * Holds whole seconds, not minutes, measured from the stored start time; setupViews divides by
     * 60 for display.
     */
    @JvmField var elapsedMinutesSeconds = 0
    /**
     * Becomes true only in the connected branch of setupViews, from the selected state of
     * tvSendData, and decides which path onResultRetry takes.
     */
    @JvmField var canSendData = false
    var isFromHomeWork = false
    @JvmField var questionCount = 1
    var packInfo: PackInfo? = null
    /**
     * Maps view ids to found views so repeated lookups skip findViewById; cleared in onDestroyView
     * so views from a destroyed hierarchy are never returned.
     */
    val viewCache = LinkedHashMap<Int, View?>()
    var answerText = ""
    var lessonTitle = ""
    var resultType = 0

    /**
     * Homework results close at once with a slide-down animation. A missing pack id closes through
     * finishActivity, and other results ask the presenter to load the curriculum pack or the plain
     * pack.
     */
    final override fun onExerciseFinished() {
        when {
            isFromHomeWork -> {
                AppFlags.homeReloadRequired = true
                listener?.onFinishLesson(true)
                activity().finish()
                activity().overridePendingTransition(R.anim.activity_no_action, R.anim.activity_slide_down)
            }
            // True when either packInfo or its packId is null, so the later branches only run with
            // both present.
            packInfo?.packId == null -> finishActivity(false)
            packInfo != null && packInfo!!.isCurriculum -> presenter?.loadCurriculumPack(packInfo!!.packId!!)
            else -> presenter?.loadPack(packInfo!!.packId!!)
        }
    }

    @Subscribe
    fun onEvent(event: CustomEventApp) {
        // Only notice type "2" opens the update prompt; the other checks below run for every event
        // regardless.
        if ("2" == event.noticeType) {
            val url = event.url
            DialogUtils.showConfirmDialog(context, resources.getString(R.string.title_popup_update), resources.getString(R.string.detail_popup_update), resources.getString(R.string.button_popup_update), object : ConfirmDialogListener {
                override fun onConfirm() {
                    val packageName = activity().packageName
                    val fragmentActivity = activity
                    // "notification" is the NotificationManager service name; the safe cast leaves
                    // manager null when the fragment has no activity.
                    val manager = (if (fragmentActivity != null) fragmentActivity.getSystemService("notification") else null) as? NotificationManager
                    val idNotification = event.idNotification
                    // The notification is cancelled only when the id is non-null, non-zero and a
                    // manager exists.
                    if (!(idNotification == null || idNotification == 0 || manager == null)) {
                        manager.cancel(idNotification)
                    }

                    // Sets the home-reload flag before leaving for the store, so the home screen
                    // reloads when the user comes back.
                    AppFlags.homeReloadRequired = true
                    openStore(packageName, url, null)
                }

                override fun onCancel() {}
            })
        }
        // A change in connection state rebuilds the connect section and records which screen
        // variant is now showing.
        if (event.isConnectedAppChange) {
            setupViews()
            checkConnectionStatus()
        }
        val eventConnectApp = event.eventConnectApp
        if (eventConnectApp != null) {
            // An error message that carries a code goes to onSuccess; a message without a code is
            // shown as an error dialog.
            if (eventConnectApp.errorConnect.isNotEmpty()) {
                if (eventConnectApp.errorCode != null) {
                    onSuccess(eventConnectApp.errorConnect, eventConnectApp.errorCode)
                } else {
                    DialogUtils.showErrorDialog(context, eventConnectApp.errorConnect, null, 12)
                }
            }
            if (null != eventConnectApp.errorThrowable) {
                onError2(eventConnectApp.errorThrowable!!)
            }
            if (eventConnectApp.isConnected) {
                DialogUtils.showMessageDialog(activity, getString(R.string.message_connected_studycast), null)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // onStop sets loginRequired, so returning from the background logs in again once and shows
        // notices, then clears the flag.
        if (AppFlags.loginRequired) {
            LoginPresenter().startLogin(SessionStore.instance.userId, SessionStore.instance.password, activity(), context, null)
            NoticeMarker().showNotices(activity(), context)
            AppFlags.loginRequired = false
        }
    }

    final override fun onStart() {
        super.onStart()
        try {
            // EventBus throws if this subscriber is already registered, which happens on a second
            // onStart because unregistering only happens in onDestroy; the exception is caught and
            // printed.
            EventBus.getDefault().register(this)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    final override fun onStop() {
        AppFlags.loginRequired = true
        super.onStop()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        viewCache.clear()
    }

    override fun onDestroy() {
        // Posts false to pair with the true posted from onViewCreated, telling subscribers this
        // screen is gone.
        EventBus.getDefault().post(CustomEventScreenApp(false))
        try {
            EventBus.getDefault().unregister(this)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        super.onDestroy()
    }

    override fun onViewCreated(view: View, bundle: Bundle?) {
        super.onViewCreated(view, bundle)
        presenter = ResultPresenter(this)
        val prefStore = SessionStore.instance.prefStore
        // Falls back to the current time when the start time cannot be read
        var time = System.currentTimeMillis()
        try {
            time = prefStore.getLong("TIME_DO_EXERCISE", time)
        } catch (e: Exception) {
        }
        // For example, a start time stored 150 000 ms ago gives 150 seconds, which setupViews
        // shows as 2 minutes.
        elapsedMinutesSeconds = ((System.currentTimeMillis() - time) / 1000).toInt()
        forceShowErrors = true
        // Announces that this screen is showing; onDestroy posts the matching false event.
        EventBus.getDefault().post(CustomEventScreenApp(true))
    }

    fun findCachedView(id: Int) = findViewCached(id)

    /**
     * Returns a cached view if there is one, otherwise searches the fragment's root view and
     * caches the result. Ids that are not found are not cached, so they are searched again on the
     * next call.
     */
    open fun findViewCached(id: Int): View? {
        val view = viewCache[id]
        if (view != null) {
            return view
        }
        val view2 = view ?: this.view?.findViewById<View>(id)
        return if (view2 != null) {
            viewCache[id] = view2
            view2
        } else null
    }

    /**
     * Sets the home-reload flag, then handles the finished-lesson or last-lesson case before
     * closing. z is passed on to finishWithTransition, where true stops the listener from being
     * told.
     */
    fun finishActivity(z: Boolean) {
        AppFlags.homeReloadRequired = true
        when {
            isFinishLesson -> {
                val store: PreferenceStore = SessionStore.instance.prefStore
                // "finish_lesson" is stored as the opposite of "CURRENT_SCHEDULE": a scheduled
                // lesson stores false and an unscheduled one stores true.
                if (store.getBoolean("CURRENT_SCHEDULE", false)) {
                    store.putBoolean("finish_lesson", false)
                } else {
                    store.putBoolean("finish_lesson", true)
                }
                postCustomEvent(false)
                ContentActivity.launch(activity(), HomeFragment.newInstance(0, true, false, 5))
            }
            isLastLesson -> {
                // For the last lesson the event carries true when a pack is present, and the home
                // screen is launched only when there is no pack.
                postCustomEvent(packInfo != null)
                if (packInfo == null) {
                    ContentActivity.launch(activity(), HomeFragment.newInstance(0, true, false, 5))
                }
            }
        }
        // Both branches end in finishWithTransition; only the false case also writes "DO_NOT_SHOW"
        // back as false.
        if (!doNotShowAgain) {
            SessionStore.instance.prefStore.putBoolean("DO_NOT_SHOW", doNotShowAgain)
            finishWithTransition(z)
            return
        }
        finishWithTransition(z)
    }

    /**
     * When z is false the listener is told the lesson finished. The slide-down animation runs only
     * when neither the finished-lesson nor the last-lesson flag is set, so those paths keep the
     * default transition.
     */
    fun finishWithTransition(z: Boolean) {
        if (!z) {
            listener?.onFinishLesson(true)
        }
        activity().finish()
        if (!isFinishLesson && !isLastLesson) {
            activity().overridePendingTransition(R.anim.activity_no_action, R.anim.activity_slide_down)
        }
    }

    fun checkConnectionStatus(): Boolean {
        // The preference defaults to true, so an unset value still counts as showing. Only an
        // explicit false returns false without tracking a screen.
        if (java.lang.Boolean.TRUE != SessionStore.instance.prefStore.getBoolean("DO_NOT_SHOW", default = true)) {
            return false
        }
        if (java.lang.Boolean.TRUE == SessionStore.instance.isConnectAppActive()) {
            DialogHelper.trackScreen(activity(), R.string.result_connected_studycast_id, R.string.result_connected_studycast_name)
        } else {
            DialogHelper.trackScreen(activity(), R.string.result_not_connected_studycast_id, R.string.result_not_connected_studycast_name)
        }
        return true
    }

    fun setupViews() {
        if (lessonTitle.isNotEmpty()) {
            (findViewCached(R.id.tvTitleLesson) as TextView).text = lessonTitle
        } else {
            (findViewCached(R.id.tvTitleLesson) as TextView).visibility = View.GONE
        }
        // The preference default is true, so the connect section is visible until the preference
        // is stored as false.
        doNotShowAgain = SessionStore.instance.prefStore.getBoolean("DO_NOT_SHOW", default = true)
        if (doNotShowAgain) {
            (findViewCached(R.id.connectApp) as LinearLayout).visibility = View.VISIBLE
        } else {
            (findViewCached(R.id.connectApp) as LinearLayout).visibility = View.GONE
        }
        // For example, 150 seconds gives 2, so the text is "2" followed by the label, and only
        // that single digit gets the larger size.
        val minutes = elapsedMinutesSeconds / 60
        val spannable = SpannableStringBuilder(minutes.toString() + getString(R.string.label_time_do_exercise))
        // Applies a 24 dip size span from index 0 to the end of the minute digits, leaving the
        // label at its normal size.
        spannable.setSpan(AbsoluteSizeSpan(24, true), 0, minutes.toString().length, 33)
        (findViewCached(R.id.tvTimeDoExercise) as TextView).text = spannable

        // When the companion app is connected, the connect prompts are hidden and the send-data
        // option is shown already selected, so canSendData ends up true.
        if (SessionStore.instance.isConnectAppActive()) {
            (findViewCached(R.id.tvQuestStudyCast) as LinearLayout).visibility = View.GONE
            (findViewCached(R.id.btnConnectApp) as ImageView).visibility = View.GONE
            (findViewCached(R.id.tvNotShowAgain) as TextView).visibility = View.GONE
            (findViewCached(R.id.tvSendData) as TextView).visibility = View.VISIBLE
            (findViewCached(R.id.tvMessage) as TextView).visibility = View.VISIBLE
            (findViewCached(R.id.tvSendData) as TextView).isSelected = true
            canSendData = (findViewCached(R.id.tvSendData) as TextView).isSelected
            (findViewCached(R.id.tvSendData) as TextView).setOnClickListener(ClickDispatcher2(13, this))
        } else {
            (findViewCached(R.id.tvQuestStudyCast) as LinearLayout).visibility = View.VISIBLE
            (findViewCached(R.id.btnConnectApp) as ImageView).visibility = View.VISIBLE
            (findViewCached(R.id.tvNotShowAgain) as TextView).visibility = View.VISIBLE
            (findViewCached(R.id.tvSendData) as TextView).visibility = View.GONE
            (findViewCached(R.id.tvMessage) as TextView).visibility = View.GONE
            // Both the text link and the button open the same connect dialog through the companion
            // helper.
            setOnClickAction(findViewCached(R.id.tvStudyCast) as TextView) { showSuccessDialog(this) }
            setOnClickAction(findViewCached(R.id.btnConnectApp) as ImageView) { showSuccessDialog(this) }
            (findViewCached(R.id.tvNotShowAgain) as TextView).setOnClickListener(ClickDispatcher(6, this))
        }
        // The safe cast and call leave the label unchanged if tvNextLesson is absent from this
        // layout.
        if (!isFinishLesson) {
            (findViewCached(R.id.tvNextLesson) as TextView?)?.text = resources.getString(R.string.text_next)
        }
    }

    /**
     * Left empty on purpose, because this screen has no use for AI exercise lists.
     */
    override fun onAiExercisesLoaded(list: ArrayList<ExerciseAIDTO>) {
    }

    /**
     * With sending enabled, a retry passes the question count and elapsed seconds to resultSender;
     * otherwise it reruns the same finish routing as onExerciseFinished.
     */
    final override fun onResultRetry() {
        if (canSendData) {
            resultSender?.onRangeCompleted(questionCount, elapsedMinutesSeconds)
        } else {
            onExerciseFinished()
        }
    }

    override fun onResultsLoaded(list: ArrayList<ExerciseResultDTO>) {
    }

    /**
     * Does nothing when recyclerView is null. Otherwise each call builds a fresh adapter whose
     * items are replaced by list, with the given padding height, and refreshes it before
     * attaching.
     */
    fun setupResultList(recyclerView: RecyclerView?, list: ArrayList<ExerciseResultDTO>, paddingHeight: Int) {
        recyclerView?.also { it.layoutManager = LinearLayoutManager(context) }
            ?.also { recyclerView4 ->
                val homeListAdapter = HomeListAdapter(activity())
                homeListAdapter.items.clear()
                homeListAdapter.items.addAll(list)
                homeListAdapter.paddingHeight = paddingHeight
                homeListAdapter.refresh()
                recyclerView4.adapter = homeListAdapter
            }
    }

    /**
     * Needs packInfo to be set. For example, status 2 always shows the completion dialog, and
     * status 1 shows it only when the pack is from today.
     */
    final override fun onHomeWorkDetail(model: HomeWorkDetailDTO) {
        val info = packInfo!!
        // Status 0, or status 1 outside today's pack, finishes without the completion dialog
        if (model.achievementStatus != 0 && (model.achievementStatus != 1 || packInfo!!.isFromToday)) {
            val fragmentActivity = activity
            // If the activity is not an AppCompatActivity, neither the dialog nor any finish
            // happens.
            if (fragmentActivity is AppCompatActivity) {
                val bundle = Bundle()
                bundle.putParcelable("BUNDLE_DATA", DataShowAnimation(info, model))
                val layoutDoneFragment = PackDoneFragment()
                layoutDoneFragment.arguments = bundle
                layoutDoneFragment.detailModel = object : ConfirmDialogListener {
                    override fun onConfirm() {
                        // Confirming posts a sticky sync event carrying the homework id, then
                        // closes with the listener told.
                        EventBus.getDefault().postSticky(PackSyncEvent(model.id.toString(), packInfo!!.isCurriculum))
                        finishActivity(false)
                    }

                    override fun onCancel() {
                        // Only curriculum packs opened from video post a SyncEvent and close
                        // without telling the listener; every other cancel closes normally.
                        if (packInfo == null || !packInfo!!.isCurriculum || !packInfo!!.isFromVideo) {
                            finishActivity(false)
                        } else {
                            EventBus.getDefault().postSticky(SyncEvent(packInfo!!.from, packInfo!!.isCurriculum))
                            finishActivity(true)
                        }
                    }
                }
                layoutDoneFragment.show(fragmentActivity.supportFragmentManager, ExpiredLineDialog::class.java.simpleName)
            }
        } else {
            // The no-dialog path posts a sticky SyncEvent and closes with z set to true, so the
            // listener is not told.
            EventBus.getDefault().postSticky(SyncEvent(packInfo!!.from, packInfo!!.isCurriculum))
            finishActivity(true)
        }
    }

    companion object {
        const val DEFAULT_VALUE = 0

        fun showSuccessDialog(exerciseFragment4: ExerciseFragment4) {
            // Returns without showing anything when the fragment has no fragment manager, as when
            // it is detached; the dialog gets an empty arguments bundle.
            val fragmentManager = exerciseFragment4.fragmentManager ?: return
            val bundle = Bundle()
            val connectStudycastDialog = ConnectStudycastDialog()
            connectStudycastDialog.arguments = bundle
            connectStudycastDialog.show(fragmentManager, ConnectStudycastDialog::class.java.simpleName)
        }
    }
}
