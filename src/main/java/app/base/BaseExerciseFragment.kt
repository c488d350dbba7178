/*
 * Provides an abstract base for exercise screens that turns load and request callbacks into shared
 * dialogs, maps HTTP status codes and exceptions to user messages, and routes to the login,
 * splash, store or exercise screens. Loading state goes two ways: showLoading and hideLoading
 * toggle a window touch-block flag and DialogUtils.loadingDialog, while onLoading and onComplete
 * manage DialogUtils.progressDialog. Both dialogs live in DialogUtils, so they are shared by every
 * screen. EventBus subscribers feed connection errors into the same onApiError and onError paths,
 * gated by screenPaused. Launch helpers read a numeric subject type from SessionStore to pick the
 * exercise or tutorial fragment, and companion helpers compare dates and format badges.
 */
package app.base

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.webkit.JavascriptInterface
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.TextView

import app.prefs.ConfirmDialogListener
import app.prefs.DialogUtils
import app.prefs.SessionStore

import app.exercise.ExerciseFragment
import app.exercise.ExerciseFragment2
import app.exercise.ExerciseFragment3
import app.exercise.ExerciseFragment5
import app.exercise.WordSkillFragment

import app.tutorial.EnglishTutorialFragment
import app.tutorial.ExerciseTutorialFragment
import app.tutorial.JapaneseTutorialFragment
import app.tutorial.TutorialCallback

import app.login.LoginFragment
import app.splash.SplashFragment
import app.home2.ExpiredLineDialog
import app.progress.LargeSubjectPagerAdapter

import app.contract.ApiCallback
import app.contract.LoadingView

import app.base.BaseFragment

import app.presenter.ContentPresenter
import app.presenter.LogoutPresenter

import app.listener.ActionListener

import app.common.AppFlags

import com.google.android.material.tabs.TabLayout
import com.google.android.play.core.review.ReviewManagerFactory
import com.google.firebase.messaging.FirebaseMessaging
import com.evtetec.contentframe.ContentActivity

import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

import jp.calsazo.koremana.model.DataExercise
import jp.calsazo.koremana.model.DateTimeDTO
import jp.calsazo.koremana.model.ExerciseWordSkill
import jp.calsazo.koremana.model.LargeSubjectTab
import jp.calsazo.koremana.model.PackInfo
import jp.calsazo.koremana.model.eventbus.CustomEventApp
import jp.calsazo.koremana.model.eventbus.CustomEventConnectApp
import jp.calsazo.koremana.model.eventbus.CustomEventScreenApp
import jp.calsazo.koremana.view.CustomViewPager
import jp.co.benesse.stlike.R

import org.greenrobot.eventbus.EventBus
import review2.ReviewPrompt

import retrofit2.HttpException

/**
 * pageId is fixed by each subclass at construction and is what getPageId returns.
 */
abstract class BaseExerciseFragment constructor(@JvmField val pageId: Int) : BaseFragment(),
    LoadCallbacks, TabLayout.OnTabSelectedListener,
    LoadingView {

    /**
     * Created on first use in showMessage2, with this fragment passed as both constructor
     * arguments.
     */
    var messagePresenter: ContentPresenter? = null
    /**
     * Emptied by clearCache from onDestroyView, so entries live only as long as the fragment's
     * view.
     */
    val cache: MutableMap<Any?, Any?> = mutableMapOf()
    /**
     * True between onPause and onResume. While it is set, showLoading still blocks touches but
     * skips the loading dialog.
     */
    var paused: Boolean = false
    /**
     * Time in milliseconds of the last tap runThrottled accepted. Starting at 0 lets the first tap
     * through.
     */
    var lastClickTime: Long = 0
    /**
     * When true, onEvent(CustomEventConnectApp) reports connection errors even while screenPaused
     * is set.
     */
    var forceShowErrors = false
    /**
     * Mirrors CustomEventScreenApp.isResultScreen and mutes connection-error dialogs while true.
     */
    var screenPaused = false

    /**
     * Cancels the shared progress dialog opened by onLoading and drops the reference to it.
     */
    final override fun onComplete() {
        val progress = DialogUtils.progressDialog
        if (progress != null) {
            progress.cancel()
            DialogUtils.progressDialog = null
        }
    }

    /**
     * A null message clears the session and goes to login through navigateHome. Any other message
     * is handed to the presenter.
     */
    final override fun showMessage2(message: String?) {
        if (messagePresenter == null) {
            messagePresenter = ContentPresenter(this, this)
        }
        if (message == null) {
            navigateHome()
            return
        }
        if (messagePresenter != null) messagePresenter!!.handleMessage(
            message
        )
    }

    /**
     * Subscribers of CustomEventApp receive a refresh request, and the flag says whether they
     * should show loading.
     */
    fun postCustomEvent(isShowLoading: Boolean) {
        EventBus.getDefault()
            .post(CustomEventApp(isRefresh = true, isShowLoading = isShowLoading))
    }

    /**
     * Picks a dialog by status code. 410 and 401 show the server text in an OK alert whose
     * listener is a ContentLauncher. 503 and 409 show the server text. 404, 204 and 406 show fixed
     * local strings. 403 offers logout. Any other 300–499 code shows the server text, and
     * everything else, including a null code, shows msg_default_error. Example: 422 reaches the
     * last branch and, being in 300..499, shows the server text, while 500 shows the default
     * string.
     */
    override fun onApiError(message: String?, code: Int?) {
        // A detached fragment has no context for strings or dialogs, so nothing is shown.
        if (context == null) return
        if (code == 410 || code == 401) {
            // With a null message, 401 and 410 show no dialog at all.
            if (message != null) DialogUtils.showAlert(
                activity,
                android.R.string.ok,
                message,
                ContentLauncher(this)
            )
        } else if (code == 503 || code == 409) {
            if (message != null) DialogUtils.showMessage(activity, message)
        } else if (code == 404 || code == 204) {
            DialogUtils.showMessage(
                activity,
                activity?.getString(R.string.msg_error_message_not_exist_exercise) ?: ""
            )
        } else if (code == 406) {
            DialogUtils.showMessage(
                activity,
                activity?.getString(R.string.msg_error_exercise_ai_error) ?: ""
            )
        } else if (code == 403) {
            // Confirming the expired dialog logs out. HomeNavigationCallback then opens login and
            // finishes the host, and cancelling does nothing.
            val bundle = Bundle().apply {
                putBoolean("BUNDLE_DATA", false)
            }
            val dialog = ExpiredLineDialog().apply {
                arguments = bundle
                listener = object : ConfirmDialogListener {
                    override fun onConfirm() {
                        LogoutPresenter(HomeNavigationCallback(this@BaseExerciseFragment)).execute()
                    }

                    override fun onCancel() {
                    }
                }
            }
            // Requires a ContentActivity host, because the !! throws NullPointerException when
            // getContentActivity returns null.
            dialog.show(
                getContentActivity()!!.supportFragmentManager,
                ExpiredLineDialog::class.java.simpleName
            )
        } else {
            // The range is inclusive and only covers codes that no earlier branch matched, such as
            // 400 or 499.
            if (code != null && code in 300..499) {
                if (message != null) DialogUtils.showMessage(activity, message)
            } else {
                DialogUtils.showMessage(
                    activity,
                    activity?.getString(R.string.msg_default_error) ?: ""
                )
            }
        }
    }

    /**
     * Logs every throwable first. An HttpException with 503 offers a maintenance dialog whose
     * confirm restarts from the splash screen, and other HTTP codes show a message from the same
     * exception-type checks. Non-HTTP errors map a timeout to msg_timeout_exception, a connect or
     * unknown-host failure to msg_no_internet, and anything else to msg_default_error.
     */
    override fun onError(e: Throwable) {
        LoadCallbacks.ErrorLogger.log(e)
        e.printStackTrace()
        // Logging happens before this check, so errors are still recorded when the fragment is
        // detached and no dialog can appear.
        if (context == null) return
        if (e is HttpException) {
            val errorCode = e.code()
            var message: String = ""
            if (errorCode == 503) {
                val title: String =
                    activity?.getString(R.string.title_maintenance) ?: ""
                message = activity?.getString(R.string.msg_maintenance) ?: ""
                val textBtn: String =
                    activity?.getString(R.string.button_maintenance) ?: ""
                DialogUtils.showConfirmDialog(
                    activity, title,
                    message, textBtn, object : ConfirmDialogListener {
                        override fun onConfirm() {
                            navigateToSplash()
                        }

                        override fun onCancel() {
                        }
                    }
                )
            } else {
                if (e is SocketTimeoutException) {
                    message =
                        activity?.getString(R.string.msg_timeout_exception) ?: ""
                } else if (e is UnknownHostException || e is ConnectException) {
                    message = activity?.getString(R.string.msg_no_internet) ?: ""
                } else {
                    message =
                        activity?.getString(R.string.msg_default_error) ?: ""
                }
                DialogUtils.showMessage(activity, message)
            }
        } else {
            var message: String
            // Example: an UnknownHostException raised while the device is offline selects
            // msg_no_internet.
            if (e is SocketTimeoutException) {
                message =
                    activity?.getString(R.string.msg_timeout_exception) ?: ""
            } else if (e is UnknownHostException || e is ConnectException) {
                message = activity?.getString(R.string.msg_no_internet) ?: ""
            } else {
                message =
                    activity?.getString(R.string.msg_default_error) ?: ""
            }
            DialogUtils.showMessage(activity, message)
            e.printStackTrace()
        }
    }

    /**
     * The touch-block flag is set before the paused check, so touches stay blocked until
     * hideLoading runs even when no dialog is shown.
     */
    final override fun showLoading() {
        // Blocks touches on the window while loading
        activity?.window?.setFlags(
            WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
            WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
        )
        if (paused) return
        val contentActivity = getContentActivity()
        // The dialog is also skipped when the host is not a ContentActivity or has backPending
        // set.
        if (contentActivity != null && !contentActivity.backPending) {
            DialogUtils.showLoadingDialog(context)
        }
    }

    final override fun getPageId(): Int {
        return pageId
    }

    open fun clearCache() {
        cache.clear()
    }

    /**
     * Any exception from cancel is caught, so the touch-block flag below is always cleared.
     * Without that, a failed cancel would leave the window untouchable.
     */
    final override fun hideLoading() {
        try {
            if (DialogUtils.loadingDialog != null) {
                DialogUtils.loadingDialog!!.cancel()
                DialogUtils.loadingDialog = null
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
    }

    /**
     * A null message falls back to SessionStore.jukuSessionFirst, and returns if that is also
     * null. Code 460 with a non-empty message shows juku_system_error with a ReloadTask built from
     * the message. Otherwise the plain error shows only when offline, so an online call with
     * another code shows nothing. Example: isOffline calls this with (true, null, 0), and if the
     * stored message is null, no dialog appears even though the device is offline.
     */
    fun showSystemError(isOffline: Boolean, mess: String?, exCode: Int) {
        var message = mess
        if (message == null) message = SessionStore.get()
            .jukuSessionFirst
        message ?: return
        if (exCode == 460 && message.isNotEmpty()) {
            if (context != null) DialogUtils.showMessage(
                context,
                getString(R.string.juku_system_error),
                listener = ReloadTask(this, message)
            )
        } else if (isOffline && context != null) {
            DialogUtils.showMessage(
                context,
                getString(R.string.juku_system_error)
            )
        }
    }

    /**
     * Forwards to the overridable hook. Unselected and reselected events are ignored.
     */
    override fun onTabSelected(tab: TabLayout.Tab) {
        onTabSelectionChanged(tab)
    }

    /** The subject tab the user picked (tab pages override it). */
    open fun onTabSelectionChanged(tab: TabLayout.Tab?) {
    }

    /** An API result that is not a success, as the tab pages report it. */
    open fun onError(message: String?, code: Int?) = onApiError(message, code)

    /**
     * Routes a raw failure into the exception-based onError.
     */
    open fun onFailure(t: Throwable) = onError(t)

    override fun onTabUnselected(tab: TabLayout.Tab) {
    }

    override fun onTabReselected(tab: TabLayout.Tab) {
    }

    final override fun onLoading() {
        val context = context
        // A dialog that is already showing is reused instead of stacking a second one. A new
        // dialog is stored so that onComplete can cancel it.
        if ((DialogUtils.progressDialog == null || !DialogUtils.progressDialog!!.isShowing) && context != null) {
            // Exceptions while building or showing the dialog are printed and swallowed.
            // progressDialog is assigned before setup, so onComplete can still cancel a dialog
            // that failed partway.
            try {
                val progress = Dialog(context)
                DialogUtils.progressDialog = progress
                DialogUtils.setupDialog(
                    progress.window, progress,
                    R.layout.layout__progress_create_pack, -1, -1
                )
                if (!progress.isShowing) {
                    DialogUtils.showDialog(progress)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Session data is cleared even when the fragment is detached, but the dialog and its
     * confirm-to-login step need a context.
     */
    final override fun onUnrecoverableError() {
        SessionStore.get().clearSessionData()
        if (context != null) DialogUtils.showMessage(
            context,
            getString(R.string.juku_system_error),
            listener = object : ConfirmDialogListener {
                override fun onConfirm() {
                    navigateHome()
                }

                override fun onCancel() {
                }
            }
        )
    }

    /**
     * Declared final and empty, so subclasses cannot react to an empty state.
     */
    final override fun onEmptyState() {
    }

    /**
     * The session is cleared before login opens, and the host is finished so Back cannot return to
     * it.
     */
    override fun navigateHome() {
        SessionStore.get().clearSessionData()
        ContentActivity.launchFromRight(
            getContentActivity(),
            LoginFragment.newInstance()
        )
        getContentActivity()?.finish()
    }

    private fun navigateToSplash() {
        // replaceAndStart finishes the top host (this one) and starts the splash from it.
        ContentActivity.replaceAndStart(
            getContentActivity(),
            SplashFragment()
        )
    }

    /** Called when the network is lost: shows the offline error when no network is left. */
    fun isOffline(): Boolean {
        // A missing context or service leaves manager null, which also counts as offline. Example:
        // with no active network, activeNetworkInfo is null, so isConnected != true is true.
        val manager = context?.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
        val offline = manager?.activeNetworkInfo?.isConnected != true
        if (offline) showSystemError(true, null, 0)
        return offline
    }

    /**
     * startActivity with this intent throws ActivityNotFoundException when no app handles the URI,
     * and openStore relies on that exception to fall back.
     */
    fun createBrowserIntent(url: String): Intent {
        return Intent()
            .setAction(Intent.ACTION_VIEW)
            .addCategory(Intent.CATEGORY_BROWSABLE)
            .setData(Uri.parse(url))
    }

    // Ignores calls made within one second of the previous accepted one
    fun runThrottled(block: () -> Unit) {
        // The gap must be strictly over 1000 ms, and ignored taps don't move lastClickTime.
        // Example: after an accepted tap at 5000, taps at 5800 and 6000 are dropped and one at
        // 6001 runs.
        if (System.currentTimeMillis() - lastClickTime > 1000) {
            lastClickTime = System.currentTimeMillis()
            block()
        }
    }

    /**
     * All click helpers share lastClickTime, so the one-second throttle spans every view in the
     * fragment, not each view separately.
     */
    fun setOnClickAction(view: View, block: () -> Unit) {
        view.setOnClickListener { runThrottled(block) }
    }

    /**
     * The extension and the member both compile to a JVM method taking a View and a function, so a
     * distinct JVM name prevents a signature clash.
     */
    @JvmName("setOnClickActionOnView")
    fun View.setOnClickAction(block: () -> Unit) = setOnClickAction(this, block)

    fun View.setOnSafeClickListener(block: () -> Unit) = setOnClickAction(this, block)

    fun showError(isOffline: Boolean, mess: String?, exCode: Int) = showSystemError(isOffline, mess, exCode)

    /** A request result that is not a success: mapped like an API error. */
    override fun onSuccess(data: String?, status: Int?) {
        // Example: a null status shows msg_default_error, and a 401 shows data in the OK alert.
        onApiError(data, status)
    }

    /** A request started. */
    override fun onEmpty() {
        showLoading()
    }

    /** A request ended. */
    override fun onRefresh() {
        hideLoading()
    }

    /**
     * Forwards to onError(Throwable), which logs the throwable and shows a dialog.
     */
    override fun onError2(t: Throwable) {
        onError(t)
    }

    /**
     * Final and empty, so this callback never does anything in subclasses.
     */
    final override fun onRefresh2() {
    }

    /**
     * Marks the app inactive and dismisses the shared message dialog before the fragment is torn
     * down.
     */
    override fun onDestroy() {
        AppFlags.isActive = false
        if (DialogUtils.messageDialog != null) DialogUtils.messageDialog!!.dismiss()
        super.onDestroy()
    }

    /**
     * The cache is cleared with the view, and a recreated view starts with an empty cache.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        clearCache()
    }

    /**
     * A null tab list returns before any wiring, leaving the pager without an adapter.
     * setupWithViewPager builds the tabs from the adapter, so populateTabs must run after this
     * method for getTabAt to find them. The listener routes selections to onTabSelectionChanged.
     */
    fun setupTabsWithPager(
        tabs: ArrayList<LargeSubjectTab>?,
        tabLayout: TabLayout?, vPager: CustomViewPager?,
        adapter: LargeSubjectPagerAdapter?
    ) {
        if (tabs == null) return
        adapter?.apply {
            this.lessonTabs = tabs
            notifyDataSetChanged()
        }
        vPager?.setAdapter(adapter)
        vPager?.setOffscreenPageLimit(3)
        vPager?.setPagingEnabled(false)
        tabLayout?.setupWithViewPager(vPager)
        tabLayout?.addOnTabSelectedListener(this)
    }

    /**
     * Each entry's subject name goes into an inflated custom tab view at the same position.
     * indexOf returns the first equal element, so duplicate entries both target the first matching
     * tab. Nothing happens without a context, and positions with no tab are skipped.
     */
    fun populateTabs(tabs: ArrayList<LargeSubjectTab>, tabLayout: TabLayout?) {
        for (tab in tabs) {
            val index = tabs.indexOf(tab)
            val subject: String? = tab.subject.name
            context?.let {
                val tabView = LayoutInflater.from(it)
                    .inflate(R.layout.layout__tab_large_subject, null)
                val tabTextView = tabView.findViewById<TextView>(R.id.tvTab)
                tabTextView?.text = subject ?: ""
                tabLayout?.getTabAt(index)?.setCustomView(tabView)
            }
        }
    }

    @org.greenrobot.eventbus.Subscribe
    fun onEvent(event: CustomEventScreenApp) {
        screenPaused = event.isResultScreen
    }

    override fun onPause() {
        super.onPause()
        // Read by showLoading to skip the dialog while the fragment is not resumed.
        paused = true
    }

    final override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<String>,
        grantResults: IntArray
    ) {
        // Every requested permission name is saved, whatever its grant result.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        for (permission in permissions) {
            SessionStore.get().savePermissionResult(permission)
        }
    }

    override fun onResume() {
        super.onResume()
        // Re-enables the loading dialog in showLoading.
        paused = false
    }

    override fun onStart() {
        super.onStart()
    }

    override fun onStop() {
        super.onStop()
    }

    fun openStore(
        packInfo: String?, deeplink: String?,
        snsLink: String?
    ) {
        try {
            getContentActivity()?.finish()
            startActivity(
                createBrowserIntent(
                    deeplink ?: "market://details?id=$packInfo"
                )
            )
        } catch (anf: ActivityNotFoundException) {
            try {
                startActivity(
                    createBrowserIntent(
                        snsLink
                            ?: "https://play.google.com/store/apps/details?id=$packInfo"
                    )
                )
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * The callback runs only after the review flow finishes. If the request fails or the fragment
     * has lost its context or activity, the callback never runs.
     */
    fun requestInAppReview(callback: ReviewPrompt.ReviewCallback) {
        val context: Context = context ?: return
        val manager = ReviewManagerFactory.create(context)
        val request = manager.requestReviewFlow()
        request.addOnCompleteListener { task ->
            if (task.isSuccessful) {
                val activity = activity ?: return@addOnCompleteListener
                manager.launchReviewFlow(activity, task.result ?: return@addOnCompleteListener)
                    .addOnCompleteListener { callback.onReviewFinished() }
            }
        }
    }

    @org.greenrobot.eventbus.Subscribe
    fun onEvent(event: CustomEventConnectApp) {
        // Connection events are dropped on result screens unless forceShowErrors is set.
        if (screenPaused && !forceShowErrors) return
        // An error with a code goes through the status mapping, and one without a code is shown as
        // is. A throwable in the same event adds a second dialog through onError.
        if (event.errorConnect.isNotEmpty()) {
            if (event.errorCode != null) {
                onApiError(event.errorConnect, event.errorCode)
            } else {
                DialogUtils.showMessage(context, event.errorConnect)
            }
        }
        event.errorThrowable?.let { onError(it) }
        // A regained connection is re-broadcast as CustomEventApp carrying the original event, and
        // a notice is shown.
        if (event.isConnected) {
            EventBus.getDefault().post(
                CustomEventApp(
                    isConnectedAppChange = true,
                    eventConnectApp = event
                )
            )
            DialogUtils.showNotice(
                activity,
                getString(R.string.message_connected_studycast),
                null
            )
        }
    }

    /**
     * Used as the logout callback. Loading, done and API-error callbacks do nothing, and a failure
     * is only logged. Success opens login and finishes the fragment's host.
     */
    class HomeNavigationCallback(private val fragment: BaseExerciseFragment) : ApiCallback {
        override fun showLoading() {}

        override fun hideLoading() {}

        override fun onDone() {}

        override fun onError(e: Throwable) {
            LoadCallbacks.ErrorLogger.log(e)
        }

        override fun onApiError(message: String?, code: Int?) {}

        override fun onSuccess() {
            ContentActivity.launch(
                fragment.getContentActivity(), LoginFragment.newInstance()
            )
            fragment.getContentActivity()?.finish()
        }
    }

    /**
     * On API 30 and above only successful, non-null tokens reach the listener, and older versions
     * use a success listener. In both paths a failed request never calls the listener.
     */
    fun requestFcmToken(listener: ResultListener) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            FirebaseMessaging.getInstance()
                .token.addOnCompleteListener { task ->
                    if (task.isSuccessful) task.result?.let { listener.onResult(it) }
                }
        } else {
            FirebaseMessaging.getInstance()
                .token
                .addOnSuccessListener { token -> listener.onResult(token) }
        }
    }

    fun launchExerciseScreen(
        islessonForSelfLearning: Boolean,
        p: DataExercise? = null,
        selectedWordSkill: ExerciseWordSkill? = null, exerciseListener: ActionListener? = null, flag: Int? = null,
        currentPack: PackInfo? = null
    ) {
        com.google.gson.Gson().toJson(p)
        // The exercise time is saved before the type is resolved, so it is recorded even when no
        // fragment is chosen.
        SessionStore.get().saveExerciseTime()
        // A non-null flag wins. Otherwise the type comes from the self-learning subject or the
        // stored "CURRENT_SUBJECT_MY_DATA" value. Example: flag = 3 builds ExerciseFragment5
        // whatever the stored subject is.
        val type = flag ?: if (islessonForSelfLearning) {
            SessionStore.get().selfLearningSubject
        } else {
            SessionStore.get().prefs.getInt(1, "CURRENT_SUBJECT_MY_DATA")
        }
        // The declared type requires every branch's fragment to be an ExerciseFragment2. An
        // unknown type yields null, which is still passed to launchSlideDown.
        val baseExerciseFragment: ExerciseFragment2? = when (type) {
            1 -> {
                val bundle = Bundle()
                if (p != null) {
                    bundle.putParcelable("BUNDLE_DATA_1", p)
                    bundle.putParcelable("BUNDLE_DATA_2", currentPack)
                }
                val baseExerciseFragment = ExerciseFragment()
                baseExerciseFragment.arguments = bundle
                baseExerciseFragment.listener = exerciseListener
                baseExerciseFragment
            }
            // Type 2 prefers the exercise data, then the word skill, and with neither it yields
            // null.
            2 -> {
                if (p != null) {
                    val bundle = Bundle()
                    bundle.putParcelable("BUNDLE_DATA_1", p)
                    bundle.putParcelable("BUNDLE_DATA_2", currentPack)
                    val baseExerciseFragment = ExerciseFragment3()
                    baseExerciseFragment.arguments = bundle
                    baseExerciseFragment.listener = exerciseListener
                    baseExerciseFragment
                } else if (selectedWordSkill != null) {
                    val bundle = Bundle()
                    bundle.putParcelable("BUNDLE_DATA", selectedWordSkill)
                    // In this branch "BUNDLE_DATA_1" holds an Int, whereas the other branches
                    // store a Parcelable under the same key.
                    bundle.putInt("BUNDLE_DATA_1", 1)
                    val baseExerciseFragment = WordSkillFragment()
                    baseExerciseFragment.arguments = bundle
                    baseExerciseFragment.listener = exerciseListener
                    baseExerciseFragment
                } else null
            }
            3 -> {
                val bundle = Bundle()
                if (p != null) {
                    bundle.putParcelable("BUNDLE_DATA_1", p)
                }
                if (currentPack != null) {
                    bundle.putParcelable("BUNDLE_DATA_2", currentPack)
                }
                val baseExerciseFragment = ExerciseFragment5()
                baseExerciseFragment.arguments = bundle
                baseExerciseFragment.listener = exerciseListener
                baseExerciseFragment
            }
            else -> {
                null
            }
        }
        ContentActivity.launchSlideDown(context, baseExerciseFragment)
    }

    /**
     * While "first_time_do_exercise" is true, or unset, the exercise tutorial opens for any
     * subject. Otherwise subjectType picks the screen. Types 2 and 3 require a non-null p, since
     * p!! throws NullPointerException, and they show a per-large-subject tutorial first.
     */
    fun openExerciseScreen(p: DataExercise?, exerciseListener: ActionListener?) {
        SessionStore.get().saveExerciseTime()
        val baseExerciseFragment: BaseExerciseFragment? = if (SessionStore.get()
                .prefs.getBoolean("first_time_do_exercise", true)
        ) {
            val bundle = Bundle()
            bundle.putParcelable("BUNDLE_DATA_1", p)
            val exerciseTutorialFragment = ExerciseTutorialFragment()
            exerciseTutorialFragment.arguments = bundle
            exerciseTutorialFragment.actionListener = exerciseListener
            exerciseTutorialFragment
        } else {
            when (SessionStore.get().subjectType) {
                1 -> {
                    val bundle = Bundle()
                    bundle.putParcelable("BUNDLE_DATA_1", p)
                    // The key is stored explicitly with a null value, so the bundle contains it.
                    bundle.putParcelable("BUNDLE_DATA_2", null)
                    val baseExerciseFragment = ExerciseFragment()
                    baseExerciseFragment.arguments = bundle
                    baseExerciseFragment.listener = exerciseListener
                    baseExerciseFragment
                }
                2 -> {
                    if (SessionStore.get().isFirstTimeEnglishExercise(p!!.largeSubject)) {
                        val bundle = Bundle()
                        bundle.putParcelable("BUNDLE_DATA_1", p)
                        val baseExerciseFragment = EnglishTutorialFragment()
                            .apply { arguments = bundle }
                        baseExerciseFragment.actionListener = exerciseListener
                        baseExerciseFragment
                    } else {
                        val bundle = Bundle()
                        bundle.putParcelable("BUNDLE_DATA_1", p)
                        bundle.putParcelable("BUNDLE_DATA_2", null)
                        val baseExerciseFragment = ExerciseFragment3()
                        baseExerciseFragment.arguments = bundle
                        baseExerciseFragment.listener = exerciseListener
                        baseExerciseFragment
                    }
                }
                3 -> {
                    if (SessionStore.get()
                            .isFirstTimeJapaneseExercise(p!!.largeSubject)
                    ) {
                        val bundle = Bundle()
                        bundle.putParcelable("BUNDLE_DATA_1", p)
                        val baseExerciseFragment = JapaneseTutorialFragment()
                            .apply { arguments = bundle }
                        baseExerciseFragment.actionListener = exerciseListener
                        baseExerciseFragment
                    } else {
                        val bundle = Bundle()
                        bundle.putParcelable("BUNDLE_DATA_1", p)
                        val baseExerciseFragment = ExerciseFragment5()
                        baseExerciseFragment.arguments = bundle
                        baseExerciseFragment.listener = exerciseListener
                        baseExerciseFragment
                    }
                }
                else -> {
                    null
                }
            }
        }
        // The screen opens with launch, unlike the slide-down animation used by the other launch
        // helpers.
        ContentActivity.launch(context, baseExerciseFragment)
    }

    fun launchGarraRa(
        type: DataExercise?, exerciseListener: ActionListener?
    ) {
        SessionStore.get().saveExerciseTime()
        // The stored "CURRENT_SUBJECT_REGULAR_PACK" value picks the fragment. Values other than 1,
        // 2 or 3 give null.
        val viewPos = SessionStore.get().prefs.getInt(1, "CURRENT_SUBJECT_REGULAR_PACK")
        val baseExerciseFragment: ExerciseFragment2? = when (viewPos) {
            1 -> {
                val bundle = Bundle()
                bundle.putParcelable("BUNDLE_DATA_1", type)
                bundle.putParcelable("BUNDLE_DATA_2", null)
                val baseExerciseFragment = ExerciseFragment()
                baseExerciseFragment.arguments = bundle
                baseExerciseFragment.listener = exerciseListener
                baseExerciseFragment
            }
            2 -> {
                val bundle = Bundle()
                bundle.putParcelable("BUNDLE_DATA_1", type)
                bundle.putParcelable("BUNDLE_DATA_2", null)
                val baseExerciseFragment = ExerciseFragment3()
                baseExerciseFragment.arguments = bundle
                baseExerciseFragment.listener = exerciseListener
                baseExerciseFragment
            }
            3 -> {
                val bundle = Bundle()
                bundle.putParcelable("BUNDLE_DATA_1", type)
                val baseExerciseFragment = ExerciseFragment5()
                baseExerciseFragment.arguments = bundle
                baseExerciseFragment.listener = exerciseListener
                baseExerciseFragment
            }
            else -> null
        }
        ContentActivity.launchSlideDown(context, baseExerciseFragment)
    }

    fun loadTutorialWebView(
        webView: WebView?,
        path: String, tutorialCallback: TutorialCallback?
    ) {
        webView?.clearCache(true)
        setupWebView(
            webView, WebChromeClient(),
            WebViewClient(), path
        )
        // The page calls tutorialTapped through the "Android" object. JavaScript bridge calls
        // arrive off the main thread, so the callback is posted to the UI thread.
        webView?.addJavascriptInterface(object {
            @JavascriptInterface
            fun tutorialTapped(message: String) {
                activity?.runOnUiThread(Runnable { tutorialCallback?.onTutorialReady() })
            }
        }, "Android")
    }

    @SuppressLint("SetJavaScriptEnabled")
    fun setupWebView(
        webView: WebView?, webChromeClient: WebChromeClient?,
        webViewClient: WebViewClient?, path: String
    ) {
        // A fixed 100 percent text zoom keeps the page layout from following the system font size.
        webView?.settings?.setTextZoom(100)
        webView?.let {
            it.settings.javaScriptEnabled = true
            it.settings.loadWithOverviewMode = true
            it.settings.builtInZoomControls = true
            it.settings.displayZoomControls = false
            it.clearCache(true)
        }
        // This setting is static, so it turns off remote debugging for every WebView in the
        // process, not just this one.
        WebView.setWebContentsDebuggingEnabled(false)
        webView?.webChromeClient = webChromeClient
        webView?.webViewClient = webViewClient
        // The transparent background shows the fragment's own background behind the page, and
        // loading starts only after all settings are applied.
        webView?.setLayerType(View.LAYER_TYPE_HARDWARE, null)
        webView?.setBackgroundResource(android.R.color.transparent)
        webView?.loadUrl(path)
    }

    companion object {
        /**
         * Compares only year, month and day, and returns false if either value is null. Example:
         * (y, 3, 10) against (y, 3, 10) is true, while against (y, 3, 9) it is false because the
         * day is later.
         */
        inline fun isNotAfter(dto1: DateTimeDTO?, dto2: DateTimeDTO?): Boolean {
            if (dto1 == null) return false
            if (dto2 == null) return false
            return when {
                dto1.year > dto2.year -> false
                dto1.year == dto2.year && dto1.month > dto2.month -> false
                dto1.year == dto2.year && dto1.month == dto2.month && dto1.day > dto2.day -> {
                    false
                }
                else -> true
            }
        }

        /**
         * A strict date comparison. Equal values and null inputs give false, so isBefore and
         * isNotAfter both return false when either value is null. Example: (y, 2, 28) against (y,
         * 3, 1) is true at the month check.
         */
        fun isBefore(dto1: DateTimeDTO?, dto2: DateTimeDTO?): Boolean {
            if (dto1 == null) return false
            if (dto2 == null) return false
            return when {
                dto1 == dto2 -> false
                dto1.year < dto2.year -> true
                dto1.year == dto2.year -> {
                    when {
                        dto1.month < dto2.month -> true
                        dto1.month == dto2.month -> dto1.day < dto2.day
                        else -> false
                    }
                }
                else -> false
            }
        }

        /**
         * Pads to at least two characters: 7 gives "07", 123 stays "123" and -5 gives "-5".
         */
        fun formatTwoDigits(num: Int): String {
            return String.format("%02d", num)
        }

        /**
         * Zero hides the badge, and counts of 100 or more show "99+". Negative counts are shown as
         * they are, for example "-1".
         */
        fun setBadgeCount(txtBadge: TextView?, totalBadge: Int) {
            when {
                totalBadge == 0 -> txtBadge?.visibility = View.GONE
                else -> {
                    txtBadge?.visibility = View.VISIBLE
                    var txt = totalBadge.toString()
                    if (totalBadge >= 100) txt = "99+"
                    txtBadge?.text = txt
                }
            }
        }
    }

}
