package app.home

import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import app.api.RestClient
import app.base.BaseExerciseFragment
import app.base.LoadCallbacks
import app.contract.ReviewView
import app.prefs.DialogUtils
import app.prefs.SessionStore
import app.presenter.LoginPresenter
import app.presenter.ReviewPresenter
import app.prefs.PushRouter
import jp.calsazo.koremana.MainActivity
import callbacks.ActivityCallbacks
import com.dorredor.showcaseview.ShowcaseActivity
import com.dorredor.showcaseview.ShowcaseModel
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import jp.calsazo.koremana.model.EmailStatusResponse
import jp.calsazo.koremana.model.PopupReviewDTO
import jp.calsazo.koremana.model.ReviewDTO
import jp.calsazo.koremana.model.ReviewModeDTO
import jp.calsazo.koremana.model.eventbus.CustomEventApp
import jp.calsazo.koremana.model.eventbus.CustomEventHome
import jp.calsazo.koremana.view.CustomTabItem
import jp.co.benesse.stlike.R
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import updater.ProfileUpdater
import review2.ReviewPrompt
import review.ReviewAppDialog
import review.ReviewAppStoreDialog

/**
 * The main screen: a bottom bar of five CustomTabItems (home, regular tests, skills, packs, curriculum),
 * each showing its tab fragment as a child. It keeps the unread-notice count the tabs show. Opened by the splash, it
 * asks whether to show the rating popups and takes their results.
 */
class HomeFragment : BaseExerciseFragment(R.layout.fragment__main), ReviewView, ActivityCallbacks {
    /** Unread notices (the home, pack and regular-test tabs read and write it under this name). */
    var savedTabIndex: Int
        get() = noticeCount
        set(value) { noticeCount = value }
    var noticeCount = 0
    /** The tab showing: 0 home, 1 regular tests, 2 skills, 3 packs, 4 curriculum. */
    var initialTab = 0
    /** Set on each tab change; a pack page consumes it to force one refresh. */
    var tabSelected = false
    var showcasePending = false
    private val tabs = ArrayList<CustomTabItem>()
    private val requests = CompositeDisposable()
    private val reviews = ReviewPresenter(this)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        TAB_IDS.forEach { tabs.add(view.findViewById(it)) }
        tabs[0].setOnTabClickListener { TabItemResetSelect(this, it).invoke() }
        tabs[1].setOnTabClickListener { TabItemSelectSecond(this, it).invoke() }
        tabs[2].setOnTabClickListener { TabItemSelectThird(this, it).invoke() }
        tabs[3].setOnTabClickListener { TabItemSelectFourth(this, it).invoke() }
        tabs[4].setOnTabClickListener { TabItemSelectFifth(this, it).invoke() }
        val args = arguments ?: Bundle()
        val start = if (savedInstanceState != null) savedInstanceState.getInt(ARG_TAB)
            else if (args.getBoolean(ARG_STARTED)) initialTab else args.getInt(ARG_TAB)
        onTabClicked(tabs[start.coerceIn(0, tabs.size - 1)])
        // The opening's one-time actions run on its first view only (a screen pushed over the tabs remakes the view).
        if (!args.getBoolean(ARG_STARTED)) {
            args.putBoolean(ARG_STARTED, true)
            showcasePending = args.getBoolean(ARG_FROM_REGISTRATION)
            if (args.getBoolean(ARG_OPEN_REVIEW) && args.getInt(ARG_SOURCE) == SOURCE_EXERCISE) {
                requestInAppReview(object : ReviewPrompt.ReviewCallback {
                    override fun onReviewFinished() { showShowcaseIfNeeded() }
                })
            } else if (args.getBoolean(ARG_OPEN_REVIEW)) reviews.requestReviewPopup()
            if (args.getBoolean(ARG_FROM_PUSH)) view.post { EventBus.getDefault().post(CustomEventApp(noticeType = "1")) }
            checkEmailStatus()
        }
        // A lesson link that started the app is opened once Home shows.
        MainActivity.startLessonId?.let { lessonId ->
            MainActivity.startLessonId = null
            view.post { PushRouter.route(lessonId) }
        }
        // The push token onNewToken stored reaches the server once signed in. (requestFcmToken's token fetch fails
        // here without Play services, and its listener is then not called.)
        SessionStore.getInstance().getFcmToken().takeIf { it.isNotEmpty() }?.let { token ->
            requests.add(RestClient.getService().updatePushToken(LoginPresenter.body(mapOf("push_token" to token)))
                .subscribeOn(Schedulers.io()).subscribe({}, { LoadCallbacks.ErrorLogger.log(it) }))
        }
    }

    override fun onStart() {
        super.onStart()
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this)
    }

    override fun onResume() {
        super.onResume()
        loadNoticeCount()
    }

    override fun onStop() {
        EventBus.getDefault().unregister(this)
        super.onStop()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt(ARG_TAB, initialTab)
    }

    override fun onDestroyView() {
        requests.clear()
        tabs.clear()
        super.onDestroyView()
    }

    /** Shows the tab's fragment (made on first use, kept hidden afterwards) and marks the tab selected. */
    fun onTabClicked(item: CustomTabItem) {
        val index = tabs.indexOf(item)
        if (index < 0) return
        initialTab = index
        tabSelected = true
        tabs.forEach { if (it === item) it.select() else it.deselect() }
        val fm = childFragmentManager
        val tx = fm.beginTransaction()
        // A hidden tab is paused, so it stops hearing the app's events (a notice push opens one notice list).
        fm.fragments.forEach { if (it.tag != tag(index)) tx.hide(it).setMaxLifecycle(it, Lifecycle.State.STARTED) }
        val shown = fm.findFragmentByTag(tag(index))
        if (shown == null) tx.add(R.id.mainContainer, createTab(index), tag(index)) else tx.show(shown).setMaxLifecycle(shown, Lifecycle.State.RESUMED)
        tx.commitAllowingStateLoss()
    }

    private fun createTab(index: Int): Fragment = when (index) {
        0 -> HomeTabFragment()
        1 -> GarraRaFragment()
        2 -> SkillTabFragment()
        3 -> PackTabFragment()
        else -> app.home2.HomeFragment()
    }

    /** Reads the unread-notice count and hands it to the tabs. */
    fun loadNoticeCount() {
        requests.add(RestClient.getService().getNoticeTotal().subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread()).subscribe({ res ->
                val total = res.data?.total
                if (res.code == 200 && total != null) {
                    noticeCount = total
                    EventBus.getDefault().post(CustomEventHome(totalNotice = total))
                }
            }, { onError(it) }))
    }

    /** On each opening: an unregistered e-mail is asked for first (EmailStatusCallback: register, or cancel = the showcase). */
    private fun checkEmailStatus() {
        requests.add(ProfileUpdater.statusRequest(SessionStore.getInstance().getJukuSessionFirst())
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe({ askEmail(it) }, { askEmail(null) }))
    }

    private fun askEmail(res: EmailStatusResponse?) {
        if (!res?.responseDetail?.mailAddressMask.isNullOrEmpty() && res?.responseDetail?.kjTorokuZumiFlag == "1") showShowcaseIfNeeded()
        else DialogUtils.showConfirmDialog(context, getString(R.string.register_email_title), getString(R.string.msg_register_email),
            getString(R.string.btn_register), EmailStatusCallback(res, this))
    }

    /** Once after a registration: the coach-mark overlay over the home tab. */
    fun showShowcaseIfNeeded() {
        if (!showcasePending) return
        val anchor = tabs.firstOrNull() ?: return
        showcasePending = false
        anchor.post {
            val rect = Rect()
            anchor.getGlobalVisibleRect(rect)
            val model = ShowcaseModel(rect.exactCenterX(), rect.exactCenterY(), rect.height() / 2f, rect, 1)
            startActivity(Intent(activity ?: return@post, ShowcaseActivity::class.java).putExtra(ShowcaseActivity.EXTRA_MODEL, model))
        }
    }

    /** The rating popup, when the server asks for it, once the tabs' loading dialogs are closed: it closes itself over one. */
    override fun showPopupReview(flag: PopupReviewDTO) {
        if (flag.status == 1) view?.postDelayed({
            if (DialogUtils.dialog?.isShowing == true || !isResumed) showPopupReview(flag)
            else ReviewAppDialog().also { it.ratingListener = this }.show(childFragmentManager, "review")
        }, 500)
    }

    /** A pick on the rating popup: five stars go on to the store popup, fewer are sent as a review. */
    override fun onRatingSelected(stars: Int) {
        if (stars == 5) ReviewAppStoreDialog().also { it.ratingListener = this }.show(childFragmentManager, "review_store")
        else reviews.postReview(stars, "", 1)
    }

    /** The store popup's store button: the five stars are sent as a review, then handleReviewResult goes on. */
    override fun onRatingConfirmed(confirmed: Boolean) = reviews.postReview(5, "", 1)

    /** After a five-star review: Play's in-app review once the store was visited, else the store visit (as the review screen). */
    override fun handleReviewResult(review: ReviewDTO) {
        if (review.rating != 5) return
        val store = SessionStore.getInstance().store
        if (review.visitStore == 1 || store.getInt(0, "VISIT_STORE") == 1) requestInAppReview(object : ReviewPrompt.ReviewCallback {
            override fun onReviewFinished() {}
        }) else {
            store.putInt(1, "VISIT_STORE")
            startActivity(createBrowserIntent("market://details?id=" + requireContext().packageName))
        }
    }

    override fun handleReviewMode(flag: ReviewModeDTO) {}

    override fun onReviewHidden() {}

    @Subscribe
    fun onEvent(event: CustomEventApp) {
        if (event.reloadBadge) loadNoticeCount()
        if (event.actionHome && initialTab != 0 && tabs.isNotEmpty()) onTabClicked(tabs[0])
    }

    companion object factory {
        private val TAB_IDS = intArrayOf(R.id.juku, R.id.tabRegular, R.id.tabSkill, R.id.tabPack, R.id.tabCurriculum)
        private const val ARG_TAB = "BUNDLE_DATA_TAB_INDEX"
        private const val ARG_OPEN_REVIEW = "BUNDLE_DATA_OPEN_REVIEW"
        private const val ARG_FROM_REGISTRATION = "BUNDLE_DATA_FROM_REGISTRATION"
        private const val ARG_SOURCE = "BUNDLE_DATA_SOURCE"
        private const val ARG_FROM_PUSH = "BUNDLE_DATA_FROM_PUSH"
        private const val ARG_STARTED = "BUNDLE_DATA_STARTED"
        const val SOURCE_REGISTRATION = 3
        const val SOURCE_EXERCISE = 5

        private fun tag(index: Int) = "home_tab_$index"

        @JvmStatic @JvmOverloads
        fun newInstance(tabIndex: Int = 0, openReview: Boolean = false, fromRegistration: Boolean = false,
                        source: Int = 0, isFromPush: Boolean = false) = HomeFragment().apply {
            arguments = Bundle().apply {
                putInt(ARG_TAB, tabIndex)
                putBoolean(ARG_OPEN_REVIEW, openReview)
                putBoolean(ARG_FROM_REGISTRATION, fromRegistration)
                putInt(ARG_SOURCE, source)
                putBoolean(ARG_FROM_PUSH, isFromPush)
            }
        }
    }
}
