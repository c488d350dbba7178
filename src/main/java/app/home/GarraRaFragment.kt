/*
 * Shows a tab pager with one list page per subject of the stored large subject, and keeps the
 * selected subject id in currentSubjectId and in SessionStore. Child pages are driven through
 * CustomEventDataRegularTest events that carry that id and an action code (4, 10 or 12). The
 * fragment registers on EventBus in onResume and unregisters in onPause, so its @Subscribe
 * handlers run only between those calls. Pack events from the bus open the create or edit screens
 * or start exercises through the presenter. Views are looked up through findCachedView, whose
 * cache is emptied in onDestroyView.
 */
package app.home

import app.presenter.GarraRaPresenter
import app.dialog.ErrorDialogListener
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import app.base.BaseListFragment
import app.lessonlist.ItemEventListener
import app.prefs.ConfirmDialogListener
import app.prefs.DialogUtils
import app.prefs.SessionStore
import app.progress.LargeSubjectPagerAdapter
import app.garrara.CreateGarraRaFragment
import app.garrara.EditGarraRaFragment
import app.garrara.GarraRaFragment as GarraRaListFragment
import app.splash.SplashRunnable
import app.listener.ActionListener
import app.lesson.LessonCallback
import com.google.android.material.tabs.TabLayout
import jp.calsazo.koremana.model.CurrentLesson
import jp.calsazo.koremana.model.DataExercise
import jp.calsazo.koremana.model.ExerciseLessonDTO
import jp.calsazo.koremana.model.ExerciseWordSkillDTO
import jp.calsazo.koremana.model.LargeSubjectTab
import jp.calsazo.koremana.model.LessonItemDTO
import jp.calsazo.koremana.model.ListAiPackDTO
import jp.calsazo.koremana.model.ListMyPackDTO
import jp.calsazo.koremana.model.LiveStreamDTO
import jp.calsazo.koremana.model.eventbus.CustomEventActionPack
import jp.calsazo.koremana.model.eventbus.CustomEventApp
import jp.calsazo.koremana.model.eventbus.CustomEventDataRegularTest
import jp.calsazo.koremana.model.eventbus.CustomEventHome
import jp.calsazo.koremana.view.CustomViewPager
import jp.co.benesse.stlike.R
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import pack.view.ExercisePackView
import app.pack.PackActionListener

/**
 * Hosts one GarraRaListFragment page per subject in the stored large subject. It receives
 * event-bus events only while resumed.
 */
class GarraRaFragment : BaseListFragment(R.layout.fragment__tab_regular_pack),
    PackActionListener, ExercisePackView, ActionListener, ItemEventListener, LessonCallback {

    /**
     * Created in onViewCreated; calls before that go through ?. and do nothing.
     */
    private var presenter: GarraRaPresenter? = null

    /**
     * Replaced twice in onViewCreated: first with an empty list for setupTabsWithPager, then with
     * one entry per subject. onTabSelectionChanged indexes it by tab position.
     */
    private var subjectTabs: ArrayList<LargeSubjectTab>? = null
    private var pagerAdapter: LargeSubjectPagerAdapter? = null

    /**
     * Maps a view id to its view; entries belong to the current view hierarchy and must be dropped
     * when it is destroyed.
     */
    private val viewCache = mutableMapOf<Int, View?>()
    /**
     * True until the first tab selection callback, which is ignored.
     */
    private var isInitialTabSelection = true
    /**
     * Falls back to 1 both here and when SessionStore holds no stored value.
     */
    private var currentSubjectId = 1

    override fun onLiveStreamLoaded(data: LiveStreamDTO?) { }

    override fun onMyPackListLoaded(data: ListMyPackDTO?, packsTotal: Int, hasAiPack: Boolean) {

    }

    override fun onAiPackListLoaded(data: ListAiPackDTO?, packsTotal: Int) {

    }

    override fun onCurrentLessonChanged(data: CurrentLesson?) {

    }

    override fun onLessonItemClicked(item: LessonItemDTO?) {

    }

    /**
     * Request code 503 shows the AI exercise error dialog with DialogCallback; every other code
     * goes to the BaseListFragment handling.
     */
    override fun onSuccess(message: String?, requestCode: Int?) {
        if (requestCode != null && requestCode == 503){
            val msg = activity?.getString(R.string.message_error_ai_exercise_regular_pack) ?: ""
            DialogUtils.show(activity, msg, DialogCallback(), 4)
        } else
            super<BaseListFragment>.onSuccess(message, requestCode)
    }

    /**
     * Opens the lesson with an empty title, starting at index totalExercises, after the validator
     * has checked the three arguments.
     */
    override fun showLessonPackEdit(exerciseLesson: ExerciseLessonDTO, packId: String, packTitle: String, fromPosition: Int) {
        ExercisePackView.ExercisePackValidator.validateLessonPack(exerciseLesson, packId, packTitle)
        launchGarraRa(DataExercise(
            titleLesson = "",
            idLesson = packId,
            exercise = exerciseLesson,
            isLesson = false,
            indexExercise = exerciseLesson.totalExercises,
            isGarraRa = true
        ), this)
    }

    /**
     * Same launch as showLessonPackEdit, but with no validation and no title set.
     */
    override fun showLessonDetail(exerciseLessonRes: ExerciseLessonDTO, packId: String) {
        launchGarraRa(DataExercise(
            idLesson = packId,
            exercise = exerciseLessonRes,
            isLesson = false,
            indexExercise = exerciseLessonRes.totalExercises,
            isGarraRa = true
        ), this)
    }

    /**
     * Only validates the skill pack; nothing is opened here.
     */
    override fun showSkillDetail(exerciseWordSkillRes: ExerciseWordSkillDTO, packId: String, title: String, progress: Int) {
        ExercisePackView.ExercisePackValidator.validateSkillPack(exerciseWordSkillRes, packId, title)
    }

    override fun onNoPacks() {

    }

    /**
     * Only packId and newTitle are forwarded; the other arguments are ignored.
     */
    override fun onPackAction(
        actionType: Int, packType: Int, sId: Int, packId: String?,
        lessonId: Int, isLiveLesson: Boolean, lpUrl: String?, showEditAction: Boolean,
        newNameResId: Int, oldNameResId: Int, newTitle: String?) {
        LessonCallback.LessonEventDispatcher.dispatch(packId, newTitle)
    }

    override fun onPackSelected(packID: String) {

    }

    override fun onPackUpdated(packID: String, onlyForPlay: Boolean) {

    }

    /**
     * Posts action code 10 carrying the renamed packId for the current subject.
     */
    override fun onNameChanged(packId: String) {
        EventBus.getDefault().post(CustomEventDataRegularTest(currentSubjectId,
            false, packId, false, 10))
    }
    override fun clearCache() {
        viewCache.clear()
    }

    override fun onNoticeCount(number: Int) { }

    override fun onPageChanged(position: Int) { }

    override fun onLessonSelected(subjectId: Int, unitId: Int, lessonId: Int, position: Int, title: String) { }

    /**
     * The first callback only clears the flag. After that, selecting position 2 reads
     * subjectTabs[2], stores its subject id in currentSubjectId and the session, and refreshes the
     * pager. A null tab or a tab with no subject changes nothing.
     */
    override fun onTabSelectionChanged(tab: TabLayout.Tab?) {
        if (!isInitialTabSelection && tab != null) {
            tab.position?.let { p ->
                subjectTabs?.get(p)?.let {
                    it.subject?.let { subject ->
                        val subjectId = subject.id
                        currentSubjectId = subjectId
                        SessionStore.instanceLazy.setCurrentSubjectIdGarraRa(subjectId)
                        // The refresh runs on the main thread 500 ms after the selection.
                        Handler(Looper.getMainLooper()).postDelayed({
                            pagerAdapter?.notifyDataSetChanged()
                        }, 500)
                    }
                }
            }
        }
        // Cleared on every call, including one with a null tab.
        isInitialTabSelection = false
    }

    /**
     * Action code 4 tells the child pages whether this screen is visible.
     */
    override fun onVisibilityChanged(visible: Boolean) {
        EventBus.getDefault().post(CustomEventDataRegularTest(currentSubjectId,
            true, "", visible, 4))
    }

    /**
     * Moves the pager back to the stored subject before posting the reload (code 12), so the event
     * carries that subject's id.
     */
    override fun onItemClicked(message: String) {
        restoreSubjectPage()
        EventBus.getDefault().post(CustomEventDataRegularTest(currentSubjectId,
            true, "", false, 12))
    }

    override fun onViewClicked(view: View?) {
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Runs after super so later lookups search the next view hierarchy instead of returning
        // old views.
        clearCache()
    }

    /**
     * Outside the back button the activity closes at once; from the back button a
     * SplashRunnable(this, 1) runs after 500 ms.
     */
    override fun onFinishRequested(fromBackButton: Boolean) {
        if (!fromBackButton) {
            contentActivity.finish()
        } else {
            Handler(Looper.getMainLooper()).postDelayed(SplashRunnable(this, 1), 500)
        }
    }


    override fun onPause() {
        try {
            // Unregistering before super.onPause stops events arriving while paused; failures are
            // printed, not thrown.
            EventBus.getDefault().unregister(this)
        } catch (exception: Exception) {
            exception.printStackTrace()
        }
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        try {
            EventBus.getDefault().register(this)
        } catch (exception: Exception) {
            exception.printStackTrace()
        }

        // The badge shows the parent's savedTabIndex, or 0 when the parent is not a HomeFragment.
        val homeFragment = parentFragment as? HomeFragment
        var last = 0
        if (homeFragment != null)
            last = homeFragment.savedTabIndex
        setBadgeCount(findCachedView(R.id.noticeBadge) as TextView?, last)
    }

    /**
     * Order matters: the adapter must hold the subject tabs before restoreSubjectPage, which moves
     * the pager only when it has more than one page.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        presenter = GarraRaPresenter(this)
        pagerAdapter = LargeSubjectPagerAdapter(childFragmentManager)
        val initialTabs = ArrayList<LargeSubjectTab>()
        subjectTabs = initialTabs
        setupTabsWithPager(initialTabs, findCachedView(R.id.tabLayout) as TabLayout?,
            findCachedView(R.id.viewPagerContent) as CustomViewPager?, pagerAdapter)
        val largeSubject = SessionStore.instanceLazy.largeSubject
        val tabs = ArrayList<LargeSubjectTab>()
        subjectTabs = tabs
        for (subject in largeSubject.subjects) {
            val arguments = Bundle()
            // Each list page receives its subject id under "BUNDLE_DATA".
            arguments.putInt("BUNDLE_DATA", subject.id)
            val tabFragment = GarraRaListFragment()
            tabFragment.arguments = arguments
            tabs.add(LargeSubjectTab(tabFragment, subject))
        }
        pagerAdapter?.let { adapter ->
            adapter.lessonTabs = tabs
            adapter.notifyDataSetChanged()
        }
        populateTabs(tabs, findCachedView(R.id.tabLayout) as TabLayout?)
        restoreSubjectPage()

        setOnClickAction(findCachedView(R.id.imgAddPack) as ImageView) {
            navigateToMyPack()
        }
        // Notice Page
        setOnClickAction(findCachedView(R.id.layoutNotice) as RelativeLayout) {
            navigateToNotice()
        }

        setOnClickAction(findCachedView(R.id.imgMyPage) as ImageView) {
            navigateToProfile()
        }
    }

    /**
     * Each navigation builds a function object around this fragment and invokes it at once.
     */
    fun navigateToMyPack() = PackTabNavLambda0(this).invoke()

    fun navigateToNotice() = PackTabNavLambda1(this).invoke()

    fun navigateToProfile() = PackTabNavLambda2(this).invoke()

    // Finds a view of the fragment's layout, remembering it until clearCache()
    fun findCachedView(id: Int): View? {
        viewCache[id]?.let { return it }
        val found = view?.findViewById<View>(id) ?: return null
        viewCache[id] = found
        return found
    }

    /**
     * The page index is the subject id minus one: stored id 3 selects page 2. With zero or one
     * page, only currentSubjectId is updated.
     */
    private fun restoreSubjectPage() {
        currentSubjectId = SessionStore.instanceLazy.getCurrentSubjectIdGarraRa(1)
        val pagerCount = pagerAdapter?.count ?: 0
        if (pagerCount > 1) {
            val viewPagerContent: ViewPager? = findCachedView(R.id.viewPagerContent) as CustomViewPager?
            viewPagerContent?.setCurrentItem(currentSubjectId - 1)
        }
    }

    @Subscribe
    fun onEvent(eventData: CustomEventActionPack) {
        val homeFragment = parentFragment as? HomeFragment
        // Events are ignored unless the parent HomeFragment's initialTab is 1.
        val active = homeFragment != null && homeFragment.initialTab == 1
        if (!active) return
        // The three branches are independent, so a single event can open the create screen, start
        // an exercise and open the edit screen.
        if (eventData.newPackType) {
            val fragment = CreateGarraRaFragment()
            fragment.adapter = this
            contentActivity.addFragmentWithTransition(fragment, 4)
        }
        eventData.request?.let { pack ->
            if (eventData.isMyPack) {
                presenter?.startMeasureBasedOnPack(pack.packId, currentSubjectId)
            } else {
                presenter?.startExercisePack(pack.type, pack.problemListType, pack.packId, pack.packTitle, pack.numExercise, currentSubjectId)
            }
        }
        // A null or empty token opens no edit screen; totalPage is passed as the banner-click
        // flag.
        eventData.token?.let { packId ->
            if (packId.isNotEmpty()) {
                val isBannerClicked = eventData.totalPage
                val editPackFragment = EditGarraRaFragment.getInstance(packId, isBannerClicked, currentSubjectId)
                editPackFragment.adapter = this

                contentActivity.addFragmentWithTransition(editPackFragment, 4)
            }
        }
    }

    @Subscribe
    fun onEvent(event: CustomEventHome) {
        // -1 means no count was sent, so the badge keeps its value.
        if (event.totalNotice != -1)
            setBadgeCount(findCachedView(R.id.noticeBadge) as TextView?, event.totalNotice)
        // Moves the pager to the stored subject, then posts the reload (code 12) for it.
        if (event.reloadData) {
            restoreSubjectPage()
            EventBus.getDefault().post(CustomEventDataRegularTest(currentSubjectId, true, "",
                false, 12))
        }
    }

    @Subscribe
    fun onEvent(event: CustomEventApp) {
        // Simulates a tap on the notice layout, which runs the navigateToNotice handler set in
        // onViewCreated.
        if (event.noticeType == "1") {
            (findCachedView(R.id.layoutNotice) as RelativeLayout).performClick()
        }
    }

    /**
     * Posts the same reload (code 12) as onItemClicked, without moving the pager first.
     */
    override fun requestGarraRaRefresh() {
        EventBus.getDefault().post(CustomEventDataRegularTest(currentSubjectId,
            true, "", false, 12))
    }

    override fun showError(requestCode: Int, message: String) {
        // 204, 404 and 503 show the AI exercise message with ErrorDialogListener; any other code
        // shows the default error with no listener.
        when (requestCode) {
            204, 404, 503 -> {
                val msg = (activity?.getString(R.string.message_error_ai_exercise_regular_pack)) ?: ""
                DialogUtils.show(activity,  msg, ErrorDialogListener(), 4)
            }
            else -> {
                val msg = (activity?.getString(R.string.msg_default_error)) ?: ""
                DialogUtils.show(activity, msg, null, 12)
            }
        }
    }

    /**
     * Confirming posts a CustomEventApp; cancelling does nothing.
     */
    public class DialogCallback: ConfirmDialogListener {
        override fun onConfirm() {
            EventBus.getDefault().post(CustomEventApp(null, null, null, false, true))
        }

        override fun onCancel() {
        }
    }

    companion object {
        const val REQUEST_NONE = 0
    }
}
