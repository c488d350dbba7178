/*
 * Shows pack lists in a pager with one tab per subject, in a current or a history mode chosen by
 * the BUNDLE_DATA_1 argument, and loads pack data for the subject that is selected. A reload goes
 * through PagePresenter.reloadPacks. onAiPackLoaded then either stops at a page token and posts
 * the AI list, or chains into the first page of my packs, and onMyPackLoaded posts both lists in
 * one CustomEventDataPack. The fields currentPackId, currentPackIndex, hasLoaded, listLoaded and
 * forceRefresh carry the paging state from one of these calls to the next. EventBus subscription
 * is taken in onStart and onResume and dropped in onPause and onStop, so the @Subscribe handlers
 * run only between those calls.
 */
package app.home

import app.listener.ActionListener
import app.lesson.LessonCallback
import app.progress.LargeSubjectPagerAdapter
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.base.BaseFragment
import app.base.BaseListFragment
import com.google.android.material.tabs.TabLayout
import com.evtetec.contentframe.ContentActivity
import util.DialogHelper
import event.SubjectSelectedEvent
import pack.view.ExercisePackView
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
import jp.calsazo.koremana.model.eventbus.CustomEventDataPack
import jp.calsazo.koremana.model.eventbus.CustomEventHome
import jp.calsazo.koremana.view.CustomViewPager
import jp.co.benesse.stlike.R
import app.lessonlist.LessonListener
import app.lessonlist.RetryListener
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.json.JSONException
import packlist.PackRequestCallback
import app.prefs.SessionStore
import presenter.PagePresenter
import app.garrara.EditPackFragment
import app.garrara.PackSkillFragment
import app.garrara.CreatePackFragment
import request.PackRequestHandler

class PackTabFragment : BaseListFragment(R.layout.fragment__tab_pack), PackRequestCallback, RetryListener, ExercisePackView, ActionListener, LessonListener, LessonCallback {
    /**
     * Created in onViewCreated; every pack request goes through it with a safe call, so a request
     * made before then does nothing.
     */
    var pagePresenter: PagePresenter? = null
    var requestHandler: PackRequestHandler? = null
    /**
     * Set by showPack and by an action event carrying a token; passed to EditPackFragment as
     * BUNDLE_DATA_1.
     */
    var selectedPackId = ""
    /**
     * Page token from the last AI response; when it is non-empty, a showList event re-requests
     * with it instead of paging my packs.
     */
    private var currentPackId = ""
    /**
     * Next page number of my packs taken from the pagination, or -1 when no page remains; the data
     * event turns it into a has-more flag.
     */
    private var currentPackIndex: Int = -1
    /**
     * Token held before the latest AI response, sent along in each data event.
     */
    private var previousPackId = ""
    /**
     * True once an AI response has been handled; resetListLoadState clears it after the data event
     * is posted.
     */
    private var hasLoaded = false
    private var listLoaded = false
    private var aiPackList: ListAiPackDTO? = null
    private var myPackList: ListMyPackDTO? = null
    /**
     * True if either response was null: the AI handler sets it and the my-pack handler only ORs
     * into it.
     */
    private var listEmpty: Boolean = false
    /**
     * Swallows the first tab selection callback, so setting up the tabs does not clear the paging
     * state or rewrite the stored subject.
     */
    private var initialTabEvent = true
    private var subjectTabs: ArrayList<LargeSubjectTab>? = null
    private var tabPagerAdapter: LargeSubjectPagerAdapter? = null
    var keepExisting = true
    var tabSwitching: Boolean = false

    var isHistory: Boolean = false
    /**
     * Sent to reloadPacks as the status: "past" in history mode, otherwise "active".
     */
    private var statusFilter = "active"
    private var refreshing: Boolean = false
    private var currentPage = -1
    /**
     * Copied into each data event both as a plain argument and as isReloadData, then cleared by
     * resetListLoadState.
     */
    private var forceRefresh: Boolean = false
    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(
            view,
            savedInstanceState
        )
        // A missing bundle or key counts as the current mode; the history button below opens this
        // same class with the flag set to true.
        isHistory = (arguments?.getBoolean("BUNDLE_DATA_1", false) ?: false)
        statusFilter = if (isHistory) "past" else "active"
        pagePresenter = PagePresenter(this)
        requestHandler = PackRequestHandler(this)
        tabPagerAdapter = LargeSubjectPagerAdapter(childFragmentManager)
        subjectTabs = arrayListOf()



        // History mode shows the back toolbar and hides the home header, the bottom view and the
        // floating buttons.
        if (isHistory) {
            requireView().findViewById<View>(R.id.toolbarHis).visibility = View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.toolHeader).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.tvTitle).text = "\u30d1\u30c3\u30af\u5c65\u6b74"
            requireView().findViewById<ImageView>(R.id.btnActionLeft).setImageResource(R.drawable.btn_header_back_white)
            context?.let {
                requireView().findViewById<ImageView>(R.id.btnActionLeft).setBackgroundColor(
                    ContextCompat.getColor(
                        it,
                        R.color.transparent
                    )
                )
                requireView().findViewById<LinearLayout>(R.id.headerView).setBackgroundColor(
                    ContextCompat.getColor(
                        it,
                        R.color.rgb_37_42_74
                    )
                )
                requireView().findViewById<TabLayout>(R.id.tabLayout).setBackgroundColor(
                    ContextCompat.getColor(
                        it,
                        R.color.rgb_37_42_74
                    )
                )
            }
            requireView().findViewById<ImageView>(R.id.btnActionLeft).visibility = View.VISIBLE

            requireView().findViewById<View>(R.id.viewBottom).visibility = View.GONE

            requireView().findViewById<LinearLayout>(R.id.floatButtons).visibility = View.GONE

            // The back button pops this screen only when the host is a ContentActivity; with any
            // other host the click does nothing.
            requireView().findViewById<ImageView>(R.id.btnActionLeft)
                .setOnClickAction {

                    val activity = activity
                    if (activity is ContentActivity) {
                        (activity as ContentActivity).popFragmentWithTransition();
                    }
                }
        } else {
            requireView().findViewById<View>(R.id.toolbarHis).visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.toolHeader).visibility = View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.floatButtons).visibility = View.VISIBLE
            context?.let {
                requireView().findViewById<LinearLayout>(R.id.headerView)
                    .setBackgroundResource(R.drawable.img_headerbg_home)
                requireView().findViewById<TabLayout>(R.id.tabLayout)
                    .setBackgroundResource(R.drawable.bg__subject_tab)
            }

        }
        // The pager is bound while the list is still empty; the tabs are filled in by the loop
        // below and then given to the adapter and to populateTabs.
        setupTabsWithPager(
            subjectTabs!!,
            requireView().findViewById<TabLayout>(R.id.tabLayout),
            requireView().findViewById<CustomViewPager>(R.id.viewPagerContent),
            tabPagerAdapter
        )


        subjectTabs = arrayListOf()
        // Each subject gets a PackSkillFragment that receives the subject id as BUNDLE_DATA and
        // the history flag as BUNDLE_DATA_1.
        SessionStore.instance.subject.subjects.forEach { item ->
            val id =
                item.id
            val fragment = PackSkillFragment()
            val bundle = Bundle()
            bundle.putInt("BUNDLE_DATA", id)
            bundle.putBoolean("BUNDLE_DATA_1", isHistory)
            fragment.arguments = bundle
            subjectTabs?.add(
                LargeSubjectTab(
                    fragment,
                    item
                )
            )
        }
        if (tabPagerAdapter != null){
            tabPagerAdapter!!.lessonTabs = subjectTabs ?: arrayListOf()
            tabPagerAdapter!!.notifyDataSetChanged()
        }
        populateTabs(
            subjectTabs!!,
            requireView().findViewById(R.id.tabLayout)
        )


        // Pages are zero-based and subjects are one-based, so with currentSubjectPack 3 the pager
        // opens on item 2; with a single page it stays on item 0.
        if ((tabPagerAdapter?.count ?: 0) > 1)
            requireView().findViewById<CustomViewPager>(R.id.viewPagerContent)
                ?.setCurrentItem(
                    SessionStore.instance.currentSubjectPack - 1
                )
        requireView().findViewById<ImageView>(R.id.imgAddPack)
            .setOnClickAction { Launcher.openSettings(this) }
        // Opens a second instance of this fragment in history mode.
        requireView().findViewById<ImageView>(R.id.imgHisPack)
            .setOnClickAction {
                Launcher.openFragmentWithArgs(
                    activity,
                    PackTabFragment::class.java,
                    Bundle().apply { putBoolean("BUNDLE_DATA_1", true) })
            }
        requireView().findViewById<RelativeLayout>(R.id.layoutNotice)
            .setOnClickAction { Launcher.openLessonList(this) }
        requireView().findViewById<ImageView>(R.id.imgMyPage)
            .setOnClickAction { Launcher.openHistoryPackList(this) }
    }

    /**
     * Always reloads the subject stored in SessionStore, not the visible tab; a null token asks
     * for the first page.
     */
    private fun requestPackData(
        pageToken: String? = null
    ) {
        val subject = SessionStore.instance.currentSubjectPack
        pagePresenter?.reloadPacks(statusFilter, pageToken, subject)
    }

    /**
     * Asks for 20 my-pack items of the given page; page 1 is what the AI handler requests when no
     * token comes back.
     */
    private fun loadNextPage(
        nextPage: Int = 1,
        subject: Int = SessionStore.instance.currentSubjectPack
    ) {
        pagePresenter?.requestPage(20, nextPage, subject, false)
    }

    /**
     * Both lists are dropped so the next response replaces them instead of being merged into stale
     * data.
     */
    // The reset dialog's view of the list state (ResetStateCallback).
    val isBusy get() = refreshing
    var reloadRequested: Boolean
        get() = forceRefresh
        set(value) { forceRefresh = value }
    /**
     * The inverse of hasLoaded, so setting it to true marks the list as not yet loaded.
     */
    var rebuildRequested: Boolean
        get() = !hasLoaded
        set(value) { hasLoaded = !value }
    /**
     * Reads and writes the next my-pack page number, where -1 means no further page.
     */
    var selectedPosition: Int
        get() = currentPackIndex
        set(value) { currentPackIndex = value }

    fun clearSelection() = clearListState()

    fun clearFilter() = resetListLoadState()

    /** Shows the given pack (null: the list from its first page). */
    fun showPack(packId: String?) {
        // A null id becomes an empty string; the request always starts from the first page.
        selectedPackId = packId.orEmpty()
        requestPackData(null)
    }

    fun clearListState() {
        aiPackList = null
        myPackList = null
    }

    /**
     * Clears the in-flight flags after each data event has been posted, so the next event starts
     * without reload or loaded marks.
     */
    fun resetListLoadState() {
        refreshing = false
        hasLoaded = false
        listLoaded = false
        forceRefresh = false
    }

    /**
     * With a non-empty page token, posts only the AI list and stops there; without one, history
     * mode posts the AI list at once, while the current mode goes on to load page 1 of my packs.
     */
    override fun onAiPackLoaded(
        response: ListAiPackDTO?,
        subject: Int
    ) {
        aiPackList = response
        listEmpty = (response == null)
        // Kept before currentPackId is overwritten, so the event can carry both the old token and
        // the new one.
        previousPackId = currentPackId

        hasLoaded = true
        val token = response?.pageToken
        // The token check and the let both read the same response, so the event is posted only
        // when the token is non-empty.
        if (!token.isNullOrEmpty()) {
            response?.pageToken?.let {
                currentPackId = it
                EventBus.getDefault()
                    .post(
                        CustomEventDataPack(
                            subject,
                            aiPackList,
                            null,
                            hasLoaded,
                            false,
                            currentPackId.isNotEmpty(),
                            false,
                            previousPackId,
                            0,
                            forceRefresh,
                            isReloadData = forceRefresh
                        )
                    )
            }
            resetListLoadState()
        } else {
            // Cleared so a later showList event pages my packs instead of re-requesting the AI
            // list.
            currentPackId = ""
            if (isHistory) {
                EventBus.getDefault()
                    .post(
                        CustomEventDataPack(
                            subject,
                            aiPackList,
                            null,
                            hasLoaded,
                            false,
                            currentPackId.isNotEmpty(),
                            false,
                            previousPackId,
                            0,
                            forceRefresh,
                            isReloadData = forceRefresh
                        )
                    )
                resetListLoadState()
            } else {
                // The AI result stays in aiPackList and is posted together with my packs once
                // onMyPackLoaded runs.
                loadNextPage(subject = subject)
            }
        }
    }

    override fun onMyPackLoaded(
        response: ListMyPackDTO?,
        subject: Int,
        append: Boolean
    ) {
        // A fresh page replaces the list and records its page number, 1 when pagination is
        // missing; an appended page only adds its items to the list already held.
        if (!append) {
            myPackList = response
            listEmpty = listEmpty || (response == null)
            currentPage = response?.pagination?.currentPage ?: 1
            listLoaded = true
        } else {
            if (response != null)
                // When nothing was loaded before, myPackList is null and the appended items are
                // dropped.
                myPackList?.data?.addAll(response.data)
        }
        listLoaded = true
        // Both branches post the same event and then reset; they differ only in currentPackIndex.
        // With nextPage 3 it becomes 3 and the has-more flag is true, while with nextPage -1 or no
        // pagination it becomes -1 and the flag is false.
        if (myPackList?.pagination == null || myPackList?.pagination?.nextPage == -1) {
            currentPackIndex = -1
            EventBus.getDefault()
                .post(
                    CustomEventDataPack(
                        subject,
                        aiPackList,
                        myPackList,
                        hasLoaded,
                        listLoaded,
                        false,
                        currentPackIndex != -1,
                        previousPackId,
                        currentPage,
                        forceRefresh,
                        isReloadData = forceRefresh
                    )
                )
            resetListLoadState()
        } else {
            myPackList?.pagination?.nextPage?.let { currentPackIndex = it }

            EventBus.getDefault()
                .post(
                    CustomEventDataPack(
                        subject,
                        aiPackList,
                        myPackList,
                        hasLoaded,
                        listLoaded,
                        false,
                        currentPackIndex != -1,
                        previousPackId,
                        currentPage,
                        forceRefresh,
                        isReloadData = forceRefresh
                    )
                )

            resetListLoadState()
        }
    }

    override fun onPackSelected(
        lesson: ExerciseLessonDTO?,
        packId: String,
        packTitle: String,
        problemNum: Int
    ) {
        // Validation runs first, then the exercise screen opens on the chosen problem, with this
        // fragment as its listener and an empty lesson when none was given.
        ExercisePackView.ExercisePackValidator.validateLessonPack(lesson, packId, packTitle)
        launchExerciseScreen(
            true,
            DataExercise(
                "",
                packId,
                lesson ?: ExerciseLessonDTO(),
                false,
                indexExercise = problemNum,
                isPackSkill = true
            ),
            exerciseListener = this
        )
    }

    override fun onSkillPackSelected(
        skill: ExerciseWordSkillDTO?,
        type: String?,
        skillPackId: String?,
        problemNum: Int
    ) {
        // Skill packs are only validated here; no screen is opened.
        ExercisePackView.ExercisePackValidator.validateSkillPack(skill, type.orEmpty(), skillPackId.orEmpty())
    }

    override fun onLessonStarted(
        subjectId: Int,
        unitId: Int,
        lessonId: Int,
        lessonName: String?,
        lessonType: Int,
        isCompleted: Boolean,
        lessonTitle: String?,
        isLocked: Boolean,
        progress: Int,
        total: Int,
        packId: String?
    ) {
        LessonCallback.LessonValidator.validateLesson(lessonName, packId)
    }

    /**
     * Routes the edit request through onPackSelected, with packName given as the pack id and
     * packDescription as the title.
     */
    override fun showLessonPackEdit(lessonPack: ExerciseLessonDTO, packName: String, packDescription: String, packCount: Int) =
        onPackSelected(lessonPack, packName, packDescription, packCount)

    override fun showSkillDetail(skillPack: ExerciseWordSkillDTO, packName: String, packDescription: String, packCount: Int) =
        onSkillPackSelected(skillPack, packDescription, packName, packCount)

    override fun showLessonDetail(lessonPack: ExerciseLessonDTO, packCount: String) = onExerciseLesson(lessonPack, packCount)

    override fun onExerciseLesson(
        dto: ExerciseLessonDTO?,
        packId: String
    ) {
    }

    override fun onLessonSelected(
        title: String,
        packId: String,
        resetData: Boolean
    ) {
        // A selection that does not reset the data marks the list as busy; both cases clear the
        // held lists and reload from the first page.
        refreshing = !resetData
        forceRefresh = true
        clearListState()
        requestPackData(null)
    }

    override fun onStatusChanged(
        packId: String,
        isArchiving: Boolean
    ) {
        // Archiving leaves refreshing false, while any other status change marks the list busy
        // before the full reload.
        refreshing = !isArchiving
        forceRefresh = true
        clearListState()
        requestPackData(null)
    }

    /**
     * Chooses the string pair from the stored subject: 1 and 2 each have their own pair, and any
     * other value falls back to the third pair.
     */
    fun showTestDialog() {
        when (SessionStore.instance.currentSubjectPack) {
            1 -> {
                DialogHelper.trackScreen(
                    contentActivity(),
                    R.string.pack_test_math_id,
                    R.string.pack_test_math_name
                )
            }

            2 -> {
                DialogHelper.trackScreen(
                    contentActivity(),
                    R.string.pack_test_english_id,
                    R.string.pack_test_english_name
                )
            }

            else -> {
                DialogHelper.trackScreen(
                    contentActivity(),
                    R.string.pack_test_japanese_id,
                    R.string.pack_test_japanese_name
                )
            }
        }
    }


    override fun showError(
        errorResId: Int,
        message: String
    ) {
    }


    override fun onPackCreated(packType: Int) {
    }


    override fun onViewClick(view: View?) {
    }

    /**
     * Unregistering is wrapped in a try block; onStop unregisters again without that wrapper.
     */
    override fun onPause() {
        try {
            EventBus.getDefault().unregister(this)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        // Checks isRegistered first, because onStart has already registered this fragment before
        // the first onResume.
        try {
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // The badge is restored from the parent's savedTabIndex, which the CustomEventHome handler
        // fills in; without a HomeFragment parent it shows 0.
        if (!isHistory)
            BaseFragment.setBadgeCount(
                requireView().findViewById(R.id.noticeBadge),
                (parentFragment as? HomeFragment)?.savedTabIndex ?: 0
            )
    }

    override
    fun onStart() {
        super.onStart()
        EventBus.getDefault().register(this)
    }

    override
    fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }

    @Subscribe
    fun onEvent(eventHome: CustomEventHome) {
        // -1 means the event carries no notice count; in history mode the count is ignored and the
        // parent is not updated.
        if (eventHome.totalNotice != -1) {
            if (!isHistory) {
                (parentFragment as? HomeFragment)?.savedTabIndex =
                    eventHome.totalNotice
                BaseFragment.setBadgeCount(
                    requireView().findViewById(R.id.noticeBadge),
                    eventHome.totalNotice
                )
            }
        }
    }

    @Throws(JSONException::class)
    @Subscribe
    fun onEvent(eventHome: CustomEventActionPack) {
        // With no parent fragment the check is null and handling continues. A parent that is not a
        // HomeFragment, one whose initialTab is not 3, or one hidden under another screen (the
        // history) skips the event.
        if (parentFragment?.let { (parentFragment as? HomeFragment)?.initialTab != 3 || it.isHidden } == true) {
            return
        }

        // The flags are checked one after another and not exclusively, so one event with several
        // flags set can send several requests.
        if (eventHome.isRefreshing) {
            keepExisting = false
            forceRefresh = true
            clearListState()
            requestPackData(null)
        }
        if (eventHome.showDialog) {
            forceRefresh = true
            clearListState()
            requestPackData(null)
        }
        if (eventHome.showList) {
            // A held AI token takes priority; otherwise the stored next page of my packs is
            // loaded, and when it is -1 nothing is requested.
            if (currentPackId.isNotEmpty()) {
                clearListState()
                requestPackData(currentPackId)
            } else {
                if (currentPackIndex != -1) {
                    clearListState()
                    loadNextPage(currentPackIndex)

                }
            }
        }
        // CreatePackFragment reports back to this fragment through its presenter field.
        if (eventHome.newPackType) {
            val fragment = CreatePackFragment()
            fragment.presenter = this
            contentActivity().addFragmentWithTransition(fragment, 4)
        }

        // Forwards the pack request to the handler together with the subject stored in
        // SessionStore.
        eventHome.request?.let {
            requestHandler?.handle(
                it.type,
                it.problemListType,
                it.packId,
                it.packTitle,
                it.numExercise,
                SessionStore.instance.currentSubjectPack
            )
        }


        // The edit screen opens only when both the token and the tab value are non-empty; the
        // token is kept in selectedPackId and passed on as BUNDLE_DATA_1.
        if (!eventHome.token.isNullOrEmpty()) {
            if (!eventHome.tabSelected.isNullOrEmpty()) {
                selectedPackId = eventHome.token!!
                val args = Bundle()
                args.putString("BUNDLE_DATA", eventHome.tabSelected)
                args.putString("BUNDLE_DATA_1", selectedPackId)
                args.putBoolean("BUNDLE_DATA_2", false)
                val fragment = EditPackFragment()
                fragment.arguments = args
                fragment.packListener = this
                contentActivity().addFragmentWithTransition(fragment, 4)
            }
        }
    }

    companion object {
        const val INITIAL_TAB = 0
    }

    override fun onEmptyState2() {

    }

    override fun onViewDestroyed() {
    }

    /**
     * Both this refresh callback and onCompleted open the test dialog for the current subject.
     */
    override fun onRefresh4() {
        showTestDialog()
    }

    override fun onCompleted() {
        showTestDialog()
    }

    override fun onProgress(progress: Int) {

    }

    override fun onTitleSet(
        quizSize: Int,
        remainSize: Int,
        correct: Int,
        progress: Int,
        title: String
    ) {
    }

    override fun onPackStatus(
        packID: String,
        isDelete: Boolean
    ) {
    }

    override fun onPackDeleted(packID: String) {

    }

    override fun onLiveStream(liveID: LiveStreamDTO?) {

    }

    override fun onCurrentLesson(lesson: CurrentLesson?) {
    }

    override fun showMessage(message: String) {
        // Switch the pager to the current subject first; reload only when it is already shown.
        tabSwitching =
            (tabPagerAdapter?.count ?: 0) > 1 && (view?.findViewById<CustomViewPager>(R.id.viewPagerContent)?.currentItem) != SessionStore.instance.currentSubjectPack - 1

        // When the pager is not yet on the stored subject it is moved there; otherwise
        // tabSwitching stays false.
        if (tabSwitching) {
            tabSwitching = true
            view?.findViewById<CustomViewPager>(R.id.viewPagerContent)
                ?.setCurrentItem(SessionStore.instance.currentSubjectPack - 1)
        } else {
            tabSwitching = false
        }
        // A non-blank message is handed to showError after 2000 ms, and no reload follows.
        if (!message.isBlank()) {
            Handler().postDelayed(
                {
                    showError(0, message)
                },
                2000
            )
        } else {
            // With a blank message and the pager already on the right subject, all paging state is
            // cleared, the list is reloaded from the first page and the other tabs are told about
            // the subject by event.
            if (!tabSwitching) {

                resetListLoadState()
                refreshing = true
                forceRefresh = true
                clearListState()
                currentPackId = ""
                currentPackIndex = -1
                requestPackData(null)

                EventBus.getDefault().post(
                    SubjectSelectedEvent(SessionStore.instance.currentSubjectPack)
                )
            }
        }
    }

    override fun onSuccess(
        message: String?,
        code: Int?
    ) {
        // A 503 code replaces the message with the string for no AI pack content; any other code
        // keeps the message it was given.
        super<BaseListFragment>.onSuccess(when (code) {
            503 -> {
                getString(
                    R.string.msg_no_content_ai_pack
                )
            }

            else -> message
        }, code)
    }

    override fun onLessonClicked(dto: LessonItemDTO?) {
    }

    override fun onTabSelectionChanged(tab: TabLayout.Tab?) {
        // After the first callback, a tab change clears the paging position and stores the subject
        // of the tab at that position under "CURRENT_SUBJECT_PACK".
        if (!initialTabEvent) {
            tab?.let {
                currentPackId = ""
                currentPackIndex = -1
                subjectTabs?.get(it.position)?.subject?.let { subject ->
                    SessionStore.instance.preferences.putInt(subject.id, "CURRENT_SUBJECT_PACK")
                }
            }
            // Marks that a tab change is in progress; showMessage computes this flag again from
            // the pager position.
            tabSwitching = true

        }
        initialTabEvent = false
    }

    /**
     * A refresh reloads the list from the first page, while any other call finishes the host
     * activity.
     */
    override fun onBackOrRefresh(isRefresh: Boolean) {
        if (isRefresh) {
            forceRefresh = true
            clearListState()
            requestPackData(null)
        } else {
            contentActivity()?.finish()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }


    @Subscribe
    fun onEvent(
        eventApp: CustomEventApp
    ) {
        // Notice type "1" reuses the click action of the notice layout, which opens the lesson
        // list.
        if (eventApp.noticeType == "1") {
            view?.findViewById<RelativeLayout>(R.id.layoutNotice)?.performClick()
        }
    }
}
