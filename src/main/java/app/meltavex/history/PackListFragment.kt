/*
 * Shows a paged list of homework packs split into an incomplete and a completed section, each
 * under a header row that can collapse the items below it. Every loader writes into the shared
 * sections list and hands it to SubjectPackListAdapter. ExercisePresenter sends the requests and
 * answers through the ExercisePresenterView callbacks. onMorePacksLoaded appends incomplete packs
 * and keeps asking for the next page through loadPacks until pagination ends, then restarts
 * loadNextPage at page one. onPacksLoaded appends completed packs and records nextPage for paging
 * driven by scrolling. Row taps and exercise buttons go back to the presenter or open the edit,
 * lesson-detail and exercise screens, and sticky EventBus events trigger reloads while the
 * fragment is started.
 */
package app.meltavex.history

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Parcelable
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.base.BaseExerciseFragment
import app.listener.ActionListener
import app.lesson.LessonCallback
import app.contract.ExercisePresenterView
import app.dialog.ScrollListener
import app.event.SyncEvent
import app.exercise.TaskRunnable
import app.home2.HomeTabState
import app.homework.CreateHomeWorkFragment
import app.homework.PackDialogFragment
import app.lessonlist.LessonListener
import app.lessonlist.GarraRaCallback
import app.lessonlist.RetryListener
import app.listener.PackListCallback
import app.packlist.SubjectPackListAdapter
import app.presenter.ExercisePresenter
import app.garrara.EditPackFragment
import app.widget.RefreshHelper
import jp.calsazo.koremana.content.player.LessonDetail
import jp.calsazo.koremana.model.CurrentLesson
import jp.calsazo.koremana.model.DataExercise
import jp.calsazo.koremana.model.ExerciseLessonDTO
import jp.calsazo.koremana.model.LessonItemDTO
import jp.calsazo.koremana.model.ListMyPackDTO
import jp.calsazo.koremana.model.ListPacks
import jp.calsazo.koremana.model.ListPacksHeader
import jp.calsazo.koremana.model.ListPacksItem
import jp.calsazo.koremana.model.LiveStreamDTO
import jp.calsazo.koremana.model.PackInfo
import jp.calsazo.koremana.model.SchedulePackDataDTO
import jp.calsazo.koremana.model.Section
import jp.calsazo.koremana.model.eventbus.CreateHomeWordCallback
import jp.calsazo.koremana.widget.MyRecyclerView
import jp.co.benesse.stlike.R
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class PackListFragment : BaseExerciseFragment(R.layout.fragment__tab_child_juku_all), GarraRaCallback, RetryListener, LessonCallback,
    ExercisePresenterView, ActionListener, PackListCallback, LessonListener {
    /**
     * Rows behind the adapter: headers and pack items mixed in display order, plus a null entry
     * that marks the empty-message row.
     */
    private val sections: ArrayList<Section?> = ArrayList()
    private var presenter: ExercisePresenter? = null
    var adapter: SubjectPackListAdapter? = null
    private var progressHelper: RefreshHelper? = null
    /**
     * Page for loadNextPage; null means the last completed page came back with nextPage -1, so
     * onReachedEnd stops asking for more.
     */
    private var nextPage: Int? = 1
    /**
     * Header expansion state, copied into each new row's isExpandable so that appended pages match
     * the header above them.
     */
    private var showIncomplete = true
    private var showCompleted = true
    /**
     * When this is 0, loadPacks adds no type-102 header on page 1.
     */
    var categoryId = 0
    /**
     * Pack to scroll to once it appears; loadPacks clears it whenever isFilterByCategory is true.
     */
    var selectedPackId: String? = null
    /**
     * Decides which request carries selectedPackId: loadPacks passes it only when this is false,
     * loadNextPage only when it is true, and scrollToPack scrolls only for the loader whose flag
     * matches this value.
     */
    var filterActive: Boolean = false

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A new presenter is created for each view; its results come back to this fragment as
        // ExercisePresenterView.
        presenter = ExercisePresenter(this)
        requireView().findViewById<ImageView>(R.id.imgAddPack).setOnClickAction {
            getContentActivity().addFragmentWithTransition(
                CreateHomeWorkFragment.newInstance(true), 4
            )
        }
        requireView().findViewById<ImageView>(R.id.imgHisPack).setOnClickAction {
            getContentActivity().pushFragment(JukuHistoryFragment2.newInstance(categoryId))
        }
        // The adapter gets the categoryId value at this moment; later changes reach it only
        // through selectedSubject in onMessageEvent.
        adapter = SubjectPackListAdapter(this, this, this, categoryId)
        requireView().findViewById<MyRecyclerView>(R.id.recycler)?.apply {
            layoutManager = LinearLayoutManager(getContentActivity())
            adapter = this@PackListFragment.adapter
        }
        // RefreshHelper wraps the adapter, and the scroll listener below switches its loading
        // state on and off.
        progressHelper = RefreshHelper(adapter!!, 1).apply {
            attachTo(requireView().findViewById<MyRecyclerView>(R.id.recycler))
        }
        requireView().findViewById<MyRecyclerView>(R.id.recycler)?.addOnScrollListener(scrollListener)
        // A pull reloads from page 1 and hides the spinner at once instead of waiting for the
        // response.
        requireView().findViewById<SwipeRefreshLayout>(R.id.refresh).setOnRefreshListener {
            loadPacks()
            requireView().findViewById<SwipeRefreshLayout>(R.id.refresh).isRefreshing = false
        }
    }

    override fun onStart() {
        super.onStart()

        // EventBus throws if the same subscriber registers twice. Registering also delivers any
        // pending sticky CreateHomeWordCallback or SyncEvent straight away.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    override fun onStop() {
        super.onStop()
        // Pairs with the registration in onStart, so events that arrive while stopped are not
        // delivered, and sticky ones wait for the next onStart.
        EventBus.getDefault().unregister(this)
    }

    /**
     * Requires at least one row after the header. The header's state is stored first, then every
     * following row is flipped until the next header of either type. Example: with rows [102, 98
     * header, item, item, 96 header, item], toggling position 1 updates rows 2 and 3 and stops at
     * 4.
     */
    override fun onRangeToggled(position: Int, isExpanded: Boolean) {
        if (position < sections.size - 1) {
            if (sections[position]?.listPacks?.type == TYPE_HEADER_INCOMPLETE) {
                showIncomplete = isExpanded
            } else if (sections[position]?.listPacks?.type == TYPE_HEADER_COMPLETED) {
                showCompleted = isExpanded
            }

            for (i in position + 1 until sections.size) {
                if (sections[i]?.listPacks?.type == TYPE_HEADER_INCOMPLETE) {
                    break
                } else if (sections[i]?.listPacks?.type == TYPE_HEADER_COMPLETED) {
                    break
                }
                sections[i]?.listPacks?.isExpandable = isExpanded
                adapter?.notifyItemChanged(i)
            }
        }
    }

    override fun onRangeTapped(position: Int) {
        runThrottled {
            try {
                // Header rows have no homeWorkPack and return here; a bad position throws and is
                // caught below.
                val dto = sections[position]?.listPacks?.homeWorkPack?: return@runThrottled
                getContentActivity().addFragmentWithTransition(
                    EditPackFragment.newInstance(dto.title, dto.id).apply {
                        // Registers this fragment so the edit screen's callbacks reach it.
                        packListener = this@PackListFragment
                    }, 4
                )
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
        }
    }

    /**
     * A non-empty body appends completed packs. An empty body adds the empty-message row only when
     * nothing but at most one header is shown.
     */
    override fun onPacksLoaded(body: ListMyPackDTO?, type: Int, page: Int) {
        sections.let { list ->
            if (body != null && body.data.isNotEmpty()) {
                //update next page
                nextPage = if (body.pagination?.nextPage != -1) body.pagination?.nextPage else null

                if (page == 1) {
                    // The type-102 header is added only when loadPacks did not already add one for
                    // a non-zero category.
                    if (list.isEmpty())
                        list.add(
                            ListPacksHeader(
                                ListPacks(
                                    type = 102
                                )
                            )
                        )

                    if (body.data.isNotEmpty()) {
                        list.add(
                            ListPacksHeader(
                                ListPacks(
                                    type = TYPE_HEADER_COMPLETED,
                                    isExpandable = showCompleted
                                )
                            )
                        )
                    }

                }

                for (item in body.data) {
                    list.add(
                        ListPacksItem(
                            ListPacks(
                                type = TYPE_ITEM_COMPLETED,
                                homeWorkPack = item,
                                isExpandable = showCompleted
                            )
                        )
                    )
                }

                adapter?.updateSections(list)
                // true marks this as the completed loader for scrollToPack.
                scrollToPack(true)
            }else {
                // Example: if the list holds only the 102 header and type is 0, it becomes [null];
                // with any other type it becomes [header, null].
                if (list.isEmpty() || list.size == 1 && list.last() is ListPacksHeader) {
                    if (type == 0)
                        list.clear()

                    //display empty message
                    list.add(null)

                    adapter?.updateSections(list)
                }
            }
        }

        // Cleared after either branch, so the next end-of-list scroll may request again.
        scrollListener.isLoading = false
    }


    override fun onStatusChanged(packId: String, isActive: Boolean) {
        //reload packs
        loadPacks()
    }


    override fun onLessonSelected(title: String, packId: String, isLesson: Boolean) {
        //reloadPackList
        loadPacks()
    }

    override fun onRetry() {
    }

    override fun onAiRequested() {
    }

    override fun onViewTapped(v: View?) {
    }

    override fun onCompleted() {
    }

    override fun onPackDeleted(position: Int) {
    }

    override fun onItemStatusChanged(
        status: Int,
        packStatus: Int,
        packId: Int,
        itemId: Int,
        title: String
    ) {
    }

    override fun onPackEdited(
        shouldOpenNextLesson: Boolean?,
        packId: String,
        packTitle: String,
        packIndex: Int,
        itemTitle: String,
        itemIndex: Int?,
        answer: String?,
        checkedAnswer: Int,
        total: Int,
        results: Int
    ) {
        // true gives "next"; false or null gives "incorrect".
        val status = if (shouldOpenNextLesson == true) "next" else "incorrect"

        // Request kind 8 carries the pack index as sticker, results as id, checkedAnswer as from
        // and total as to.
        presenter?.requestExercise(
            8,
            status,
            packId,
            title = packTitle,
            sticker = packIndex,
            id = results,
            from = checkedAnswer,
            to = total
        )
    }

    override fun startExercise(
        lesson: ExerciseLessonDTO,
        packId: String,
        packTitle: String,
        index: Int,
        packType: Int,
        packNumber: Int,
        itemNumber: Int,
        position: Int
    ) {
        val exercise = DataExercise(
            "",
            packId,
            lesson,
            false,
            indexExercise = index,
            isSecondTraining = true,
            isPackSkill = false
        )
        // The second argument is true only when packType is 9.
        val packInfo = PackInfo(packId, packType == 9, packNumber, itemNumber, 1)

        // position travels as flag, and this fragment receives the exercise callbacks.
        launchExerciseScreen(true, exercise, exerciseListener = this, flag = position, currentPack = packInfo)
    }

    override fun onExerciseStarted(position: Int, isSelected: Boolean?, id: String, packTitle: String, measure: Int, rate: Int?) {}

    /** A homework row's "next" / "answered wrong" button (PackExerciseClickListener): starts that pack through onPackEdited. */
    override fun onExerciseOpened(position: Int, isSelected: Boolean?, id: String, packTitle: String, measure: Int, startAt: String?, endAt: Int?, rate: String?) {
        // A pack matches on packId, or on id when packId is null; when no pack matches, the tap is
        // ignored.
        val pack = sections.mapNotNull { it?.listPacks?.homeWorkPack }.firstOrNull { (it.packId ?: it.id) == id } ?: return
        // The pack's own progress fields fill checkedAnswer, total and results; a missing
        // largeSubjectID becomes 0.
        onPackEdited(isSelected, id, packTitle, measure, "", null, null, pack.inProcess, pack.targetProgress, pack.largeSubjectID ?: 0)
    }

    override fun onPackClosed() {
    }

    override fun onEditRequested() {
    }

    override fun showMessage(message: String) {

    }

    override fun onCloseRequested(resultOk: Boolean) {
        // false closes the hosting activity instead of reloading.
        if (resultOk)
            loadPacks()
        else
            getContentActivity()?.finish()
    }

    override fun onPackSelected(packID: String, isClose: Boolean) {
    }

    override fun onSelected(category: Int) {
        this.categoryId = category
        loadPacks()
        // Both sections reopen expanded for the new category.
        showIncomplete = true
        showCompleted = true
    }

    override fun onPackClicked(type: Int, packType: Int, status: Int, title: String, index: Int, isClose: Boolean, packStatus: String?, isDisplay: Boolean, packId: Int, packItemId: Int, packID: String) {
        // There are three paths. A closed pack that is displayed opens LessonDetail. A closed pack
        // that is not displayed requests kind 9 with "next". An open pack requests kind 8, using
        // "next" when type is 1 and "incorrect" otherwise.
        if (isClose) {
            if (isDisplay) {
                getContentActivity()?.also {
                    //open lesson detail
                    val pack = PackInfo(packID, true, packId, packItemId, 1)
                    val intent = Intent(it, LessonDetail::class.java).apply {
                        // A null packStatus is sent as "".
                        putExtra("BUNDLE_DATA", packStatus ?: "")
                        putExtra("BUNDLE_DATA_1", status)
                        putExtra("BUNDLE_DATA_2", packType.toString())
                        putExtra("BUNDLE_DATA_3", pack as Parcelable)
                    }
                    startActivity(intent)
                    // Replaces the default activity animation with a slide-up.
                    it.overridePendingTransition(R.anim.activity_slide_up, R.anim.activity_no_action)
                }
            } else {
                presenter?.requestExercise(9, "next", packType.toString(), packID, title, -1, status, packId, packItemId)
            }

        } else {
            presenter?.requestExercise(
                8,
                if (type == 1) "next" else "incorrect",
                packType.toString(),
                packID,
                title,
                index,
                status,
                packId,
                packItemId
            )
        }
    }

    override fun onLessonItemClick(lesson: LessonItemDTO?) {
    }

    override fun onCurrentLessonLoaded(lesson: CurrentLesson?) {
    }

    /**
     * A null body skips straight to the completed pass.
     */
    override fun onMorePacksLoaded(body: ListMyPackDTO?, page: Int) {
        if (body == null) {
            loadNextPage(true)
        } else{
            val sections = sections

            // Adds the type-102 header only when loadPacks left the list empty, which happens when
            // categoryId is 0.
            if (sections.isEmpty())
                sections.add(
                    ListPacksHeader(
                        ListPacks(
                            type = 102
                        )
                    )
                )

            if (page == 1 && body.data?.isNotEmpty() == true) {
                sections.add(
                    ListPacksHeader(
                        ListPacks(
                            type = TYPE_HEADER_INCOMPLETE,
                            isExpandable = showIncomplete
                        )
                    )
                )
            }

            val bodyListSize = body.data?.size ?: 0

            for (item in body.data?: arrayListOf()) {
                sections.add(
                    ListPacksItem(
                        ListPacks(
                            type = TYPE_ITEM_INCOMPLETE,
                            homeWorkPack = item,
                            isExpandable = showIncomplete
                        )
                    )
                )
            }

            adapter?.updateSections(sections)

            // false marks this as the incomplete loader for scrollToPack.
            scrollToPack(false)

            // isFilterByCategory false keeps selectedPackId. Example: nextPage 3 calls
            // loadPacks(3, false), which appends rows without clearing.
            if (body.pagination != null && body.pagination?.nextPage != -1) {
                loadPacks(body.pagination?.nextPage?: 1, false)
            } else{
                // The incomplete pass is finished, so paging of the other list restarts at page 1.
                loadNextPage(true)
            }
        }
    }

    override fun onSchedulePackLoaded(pack: SchedulePackDataDTO?) {
    }

    override fun onRefresh4() {
    }

    override fun onLiveStreamLoaded(pack: LiveStreamDTO?) {
    }

    override fun showPackInfoDialog(packID: String) {
        val arguments = Bundle().apply {
            putString("BUNDLE_DATA", packID)
        }
        val dialog = PackDialogFragment().apply {
            setArguments(arguments)
        }

        // The dialog is shown only while a fragment manager is available.
        fragmentManager?.let {
            dialog.show(it,"dialog") }
    }

    override fun onRecognitionStatusChanged(status: Int) {
    }

    override fun onDismissed() {
    }


    /** The home tab picked this page: page [tabOpenCount]; [needAlert] false keeps a preselected pack. */
    fun reloadPacks(needAlert: Boolean, tabOpenCount: Int) = loadPacks(tabOpenCount, needAlert)

    /**
     * Page 1 clears the list and pushes it to the adapter right away, so old rows vanish before
     * the response arrives; later pages append.
     */
    fun loadPacks(page: Int = 1, isFilterByCategory: Boolean = true) {
        //clear selected pack filter
        if (isFilterByCategory && selectedPackId != null) {
            selectedPackId = null
        }

        if (page == 1) {
            sections.clear()

            if (categoryId != 0) {
                sections.add(
                    ListPacksHeader(
                        ListPacks(
                            type = 102
                        )
                    )
                )
            }

            adapter?.updateSections(sections)
        }

        if (filterActive) {
            presenter?.loadPacks(categoryId, page, "active", null)
        } else {
            presenter?.loadPacks(categoryId, page, "active", selectedPackId)
        }

    }

    fun loadNextPage(isNewFilter: Boolean = false) {
        // Afterwards nextPage is 1 or its earlier non-null value.
        if (isNewFilter || nextPage == null) {
            nextPage = 1
        }

        if (filterActive) {
            presenter?.loadNextPacks(categoryId, nextPage!!, "active", selectedPackId)
        } else {
            presenter?.loadNextPacks(categoryId, nextPage!!, "active", null)
        }
    }

    private val scrollListener = object : ScrollListener() {
        override fun onScrollIdle() {
            progressHelper?.setLoading(false)
        }

        override fun onScrollActive() {
            progressHelper?.setLoading(true)
        }

        // No request is made once nextPage is null.
        override fun onReachedEnd() {
            nextPage?.let { loadNextPage() }
        }
    }


    private fun scrollToPack(isNewFilter: Boolean) {
        // onPacksLoaded passes true and onMorePacksLoaded passes false, so only the pass that
        // matches filterActive scrolls.
        if (selectedPackId == null || isNewFilter != filterActive) {
            return
        }

        // find the position of the selected pack among the pack items
        var matchingIndex = -1
        var index = 0
        while (index < sections.size) {
            // Only item rows are compared, because header rows carry no homeWorkPack.
            if (sections[index]!!.listPacks?.type == TYPE_ITEM_COMPLETED || sections[index]!!.listPacks?.type == TYPE_ITEM_INCOMPLETE) {
                if (sections[index]!!.listPacks.homeWorkPack!!.id == selectedPackId) {
                    matchingIndex = index
                    break
                }
            }
            index++
        }

        // Index 0 is never a target, so a match there does not scroll.
        if (matchingIndex > 0) {
            val smoothScroller = TopSmoothScroller(context)
            smoothScroller.targetPosition = matchingIndex

            requireView().findViewById<MyRecyclerView>(R.id.recycler).layoutManager?.startSmoothScroll(smoothScroller)
        }
    }

    override fun onPositionChanged(position: Int) {
    }

    /**
     * Refresh pack list
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: CreateHomeWordCallback?) {
        // Runs on the main thread and is also delivered from the sticky cache when onStart
        // registers.
        if (event == null) return
        categoryId = event.categoryId

        adapter?.selectedSubject = categoryId
        // An empty word reloads at once. A null or non-empty word instead posts TaskRunnable with
        // 2 and the word, to run after 2000 ms on this thread's looper.
        if (event.word != null && event.word.isEmpty())
            loadPacks()
        else Handler().postDelayed(TaskRunnable(this, 2,event.word), 2000)

        // Creates the shared tab state when missing, then resets it.
        if(HomeTabState.instance == null)
            HomeTabState.instance = HomeTabState()

        (HomeTabState.instance ?: HomeTabState()).reset()

        //remove the handled sticky event
        EventBus.getDefault().removeStickyEvent(CreateHomeWordCallback::class.java)
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: SyncEvent?){
        event.toString()
        // Only type 1 reloads and is removed from the sticky cache; other types stay cached and
        // come back on the next registration.
        if (event != null && event.type == 1) {
            onCloseRequested(true)
            EventBus.getDefault().removeStickyEvent(SyncEvent::class.java)
        }
    }

    // scrolls the target item to the top of the list
    class TopSmoothScroller(context: Context?) : LinearSmoothScroller(context) {
        /**
         * SNAP_TO_START places the target row at the top edge instead of scrolling only until it
         * is visible.
         */
        override fun getVerticalSnapPreference(): Int {
            return SNAP_TO_START
        }
    }

    /**
     * Row type codes stored in ListPacks.type and compared when toggling ranges and finding the
     * selected pack.
     */
    companion object {
        private const val TYPE_ITEM_COMPLETED = 95
        private const val TYPE_HEADER_COMPLETED = 96
        private const val TYPE_HEADER_INCOMPLETE = 98
        private const val TYPE_ITEM_INCOMPLETE = 99
    }

}
