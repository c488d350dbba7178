/*
 * Shows a paged list of past packs for one tab, chosen by the integer in argument "BUNDLE_DATA_1",
 * and starts lessons or exercises from its rows. loadPacks and loadNextPage ask ExercisePresenter
 * for "past" pages, and the overridden presenter callbacks append header and row entries to the
 * shared sections list before pushing it to PackListAdapter. The expand flags nextEnabled and
 * otherEnabled are stamped on new rows and changed by onRangeToggled. EventBus events received
 * between onStart and onStop reload the list; ignoreNextEvent stops the first ShowEvent from
 * repeating the initial load.
 */
package app.meltavex.history

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.base.BaseExerciseFragment
import app.listener.ActionListener
import app.lesson.LessonCallback
import app.contract.ExercisePresenterView
import app.dialog.ScrollListener
import app.event.ShowEvent
import app.event.SyncEvent
import app.homework.PackDialogFragment
import app.lessonlist.GarraRaCallback
import app.lessonlist.requirePackArgs
import app.packlist.PackListAdapter
import app.presenter.ExercisePresenter
import app.widget.RefreshHelper
import com.google.android.material.tabs.TabLayout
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
import jp.calsazo.koremana.widget.MyRecyclerView
import jp.co.benesse.stlike.R
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class JukuHistoryFragment : BaseExerciseFragment(R.layout.juku_his_layout),
    ExercisePresenterView,
    GarraRaCallback, LessonCallback,
    ActionListener {

    companion object {
        /**
         * Passed to RefreshHelper as its mode.
         */
        const val DEFAULT_MODE = 0
    }


    private var presenter: ExercisePresenter? = null
    private var adapter: PackListAdapter? = null

    private var refreshHelper: RefreshHelper? = null
    /**
     * Tab number from the arguments, 0 when absent; sent with every presenter request and matched
     * against the parent's tab position.
     */
    private var bundleId = 0
    /**
     * Set in onViewCreated so the sticky ShowEvent, which EventBus delivers on registration in
     * onStart, does not trigger a second page-1 load.
     */
    private var ignoreNextEvent = false

    // Views looked up once and kept until the view is destroyed
    private val viewCache = mutableMapOf<Int, View?>()
    /**
     * A missing or null entry is looked up again on each call, so a view not found yet is retried.
     * clearCache empties the map when the view is destroyed, so views from an old hierarchy are
     * not reused.
     */
    private fun getCachedView(id: Int): View? {
        if (viewCache[id] == null)
            viewCache[id] = view?.findViewById(id)
        return viewCache[id]
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        presenter = ExercisePresenter(this)
        bundleId = arguments?.getInt("BUNDLE_DATA_1", 0) ?: 0
        adapter = PackListAdapter(this,this)




        (getCachedView(R.id.rvPack) as MyRecyclerView?)?.apply {
            layoutManager = LinearLayoutManager(getContentActivity())
        }
        (getCachedView(R.id.rvPack) as MyRecyclerView?)?.apply {
            adapter = this@JukuHistoryFragment.adapter
        }

        // The adapter was assigned just above, so the non-null assertion holds here.
        refreshHelper = RefreshHelper(adapter!!, DEFAULT_MODE)
        refreshHelper?.attachTo(getCachedView(R.id.rvPack) as MyRecyclerView?)
        (getCachedView(R.id.rvPack) as MyRecyclerView?)?.addOnScrollListener(scrollListener)

        (getCachedView(R.id.refresh) as SwipeRefreshLayout).setOnRefreshListener {
            // Reloads from page 1 and hides the spinner at once, without waiting for the result.
            loadPacks(1)
            (getCachedView(R.id.refresh) as SwipeRefreshLayout).isRefreshing = false
        }
        ignoreNextEvent = true
        loadPacks(1)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearCache()
    }

    override fun onPageChanged(position: Int) {
    }

    override fun onPackSelected(
        type: Int,
        info: Int,
        id: Int,
        title: String,
        sticker: Int,
        isLesson: Boolean,
        bookImage: String?,
        isOpen: Boolean,
        from: Int,
        to: Int,
        packID: String,
    ) {
        // type 1 requests the "next" set; any other value requests "incorrect". Only the
        // non-lesson branch uses it.
        val sMethod = if (type == 1) "next" else "incorrect"
        if (isLesson) {
            // An open lesson goes straight to LessonDetail; an unopened one is requested with code
            // 9, method "next" and sticker -1.
            if (isOpen) {
                val activity = (getContentActivity() ?: return)
                // A null bookImage becomes an empty string. The cast makes putExtra take PackInfo
                // as a Parcelable.
                Intent(activity, LessonDetail::class.java).putExtra("BUNDLE_DATA", bookImage ?: "").putExtra("BUNDLE_DATA_1", id)
                    .putExtra("BUNDLE_DATA_2", info.toString()).putExtra("BUNDLE_DATA_3", PackInfo(packID, true, from, to, 2) as android.os.Parcelable).apply {
                        startActivity(this)
                        activity.overridePendingTransition(R.anim.activity_slide_up, R.anim.activity_no_action)
                    }
            } else {
                presenter?.requestExercise(9, "next", info.toString(), packID, title, -1, id, from, to)
            }
        } else {
            presenter?.requestExercise(8, sMethod, info.toString(), packID, title, sticker, id, from, to)

        }
    }

    /**
     * Display pack info popup dialog.
     * @param packID: The ID number of the pack.
     */
    override fun showPackInfoDialog(packID: String) {

        // With no fragment manager the dialog is not shown.
        fragmentManager?.let { fm ->
            val bundle = Bundle().also {
                it.putString("BUNDLE_DATA", packID)
            }
            val dialog = PackDialogFragment()
            dialog.arguments = bundle
            dialog.show(fm, "dialog")
        }
    }

    override fun startExercise(
        data: ExerciseLessonDTO,
        packId: String,
        packTitle: String,
        type: Int,
        info: Int,
        from: Int,
        to: Int,
        extraInfo: Int
    ) {

        launchExerciseScreen(
            true,
            DataExercise(
                titleLesson = "",
                idLesson = packId,
                exercise = data,
                indexExercise = type,
                totalExercise = data.totalExercises
            ),
            exerciseListener = this@JukuHistoryFragment,
            flag = extraInfo,
            currentPack = PackInfo(packId, info == 9, from, to, 2)
        )
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: SyncEvent?) {
        event.toString()
        if (event?.type == 2) {
            val layout = (parentFragment as JukuHistoryFragment2).view?.findViewById<TabLayout>(R.id.tabLayout)
            // Only the fragment for the selected tab reloads: bundleId 3 reacts when tab position
            // 2 is selected. With no tab layout the position counts as 0, so bundleId 1 matches.
            // The sticky event is removed only once a matching fragment has handled it.
            if ((layout?.selectedTabPosition ?: 0) == (bundleId - 1)) {
                onNavigateBack(true)
                EventBus.getDefault().removeStickyEvent(SyncEvent::class.java)
            }
        }
    }
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: ShowEvent?) {
        if (event?.show == true) {
            // Resets both sections to expanded before the reload, so new rows are stamped as
            // expanded.
            nextEnabled = true
            otherEnabled = true
            if (ignoreNextEvent) {
                ignoreNextEvent = false
            } else {
                loadPacks(1)
            }
        }
    }

    private fun loadPacks(page: Int) {
        // Page 1 empties the list and shows it empty before requesting, so the new results do not
        // append to the old rows.
        if (page == 1) {
            sections.clear()
            adapter?.updateSections(sections)
        }
        presenter?.loadPacks(bundleId, page, "past", null)
    }

    override fun onStart() {
        super.onStart()
        // The guard avoids registering twice, since EventBus rejects a second registration of the
        // same subscriber.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }


    private val scrollListener = object : ScrollListener() {

        override fun onLoadMore() {
            // nextPage is null after the server reports no further page (-1), so scrolling then
            // loads nothing.
            if (nextPage != null)
                loadNextPage(false)
        }

        override fun onScrollStarted() {
            // Swipe-to-refresh is turned off while the list scrolls and turned back on when
            // scrolling stops.
            refreshHelper?.setEnabled(false)
        }

        override fun onScrollStopped() {
            refreshHelper?.setEnabled(true)
        }

    }

    private var nextPage: Int? = 1
    private var nextEnabled = true
    private var otherEnabled = true
    private val sections = ArrayList<Section>()

    private fun loadNextPage(forced: Boolean) {
        // A forced call, or one made after the last page, restarts from page 1.
        if (forced || nextPage == null) {
            nextPage = 1
        }
        nextPage?.also { presenter?.loadNextPacks(bundleId, it, "past", null) }
    }

    override fun onEditRequested() {
    }

    override fun onPackEdited(
        isNext: Boolean?,
        packId: String,
        packTitle: String,
        type: Int,
        info: String,
        id: Int?,
        bookImage: String?,
        sticker: Int,
        from: Int,
        to: Int

    ) {
        // A null isNext counts as "incorrect".
        val sMethod = if (isNext==true) "next" else "incorrect"
        presenter?.requestExercise(8, sMethod, packId, title = packTitle, sticker = type, id = to, from = sticker, to = from)
    }


    override fun onPackStatusChanged(packID: String, status: Boolean) {
    }

    override fun onExerciseStarted(dtoType: Int, isExpanded: Boolean?, info: String, packID: String, type: Int, packListTotal: Int?) {
        requirePackArgs(info, packID)
    }

    override fun onSwitchTab() {
    }

    override fun onCurrentLessonChanged(dto: CurrentLesson?) {
        // not handled
    }

    override fun onLessonItemClick(item: LessonItemDTO?) {
        // not handled
    }

    override fun onScheduleLoaded(dto: SchedulePackDataDTO?) {
        // not handled
    }

    override fun onLiveStreamLoaded(dto: LiveStreamDTO?) {
        // not handled
    }

    override fun onRequestCompleted() {
        // not handled
    }

    override fun onPackClosed() {
    }

    override fun onExerciseOpened(
        dtoType: Int,
        isExpanded: Boolean?,
        info: String,
        packID: String,
        type: Int,
        deviceID: String?,
        totalQuestions: Int?,
        exerciseName: String?

    ) {
        requirePackArgs(info, packID)
        // A row's "next" / "answered wrong" button (info: the pack id, packID: its title) starts the pack as onPackEdited does.
        val pack = sections.mapNotNull { it.listPacks?.homeWorkPack }.firstOrNull { (it.packId ?: it.id) == info } ?: return
        onPackEdited(isExpanded, info, packID, type, "", null, null, pack.inProcess, pack.targetProgress, pack.largeSubjectID ?: 0)
    }

    override fun onPacksLoaded(data: ListMyPackDTO?, listType: Int, type: Int) {
        if (!data?.data.isNullOrEmpty()) {
            // A nextPage of -1 becomes null, which stops further load-more requests.
            nextPage = if (data?.pagination?.nextPage == -1) null else data?.pagination?.nextPage
            // On type 1 with three packs, the list gains a type-96 header and then three type-95
            // rows. On later types, rows are appended with no header.
            if (type == 1 && !data?.data.isNullOrEmpty())
                sections.add(ListPacksHeader(ListPacks(type = 96, isExpandable = otherEnabled)))
            data?.data?.forEach {
                sections.add(ListPacksItem(ListPacks(homeWorkPack = it, type = 95, isExpandable = otherEnabled)))
            }
        } else if (type == 1) {
            sections.add(ListPacksHeader(ListPacks(type = 96)))
            sections.add(ListPacksHeader(ListPacks(type = 94)))
        }
        adapter?.updateSections(sections)
        // Clears the scroll listener's loading flag so the next scroll to the end can request
        // more.
        scrollListener.isLoading = false
    }

    override fun onRangeToggled(index: Int, isExpanded: Boolean) {
        // The entry at index must be a header with at least one entry after it; toggling the last
        // entry does nothing.
        if (index < sections.size - 1) {
            if (sections[index].listPacks?.type == 98) {
                nextEnabled = isExpanded
            } else if (sections[index].listPacks?.type == 96) {
                otherEnabled = isExpanded
            }
            val childLength = sections.size
            // Walks the entries after the header until the next 98 or 96 header. In [96, 95, 95,
            // 98, 99], collapsing index 0 sets otherEnabled false and updates entries 1 and 2
            // only.
            for (i in (index + 1) until childLength) {
                if (sections[i].listPacks?.type == 98)
                    return
                if (sections[i].listPacks?.type == 96)
                    return
                sections[i].listPacks?.isExpandable = isExpanded
                adapter?.notifyItemChanged(i)
            }
        }
    }

    override fun onResumeLesson() {
        // not handled
    }

    override fun onPackDeleted(status: Int) {
    }

    override fun onExerciseSelected(
        dtoType: Int,
        packListTotal: Int,
        type: Int,
        downloadStatus: Int,
        title: String
    ) {
        // not handled
    }

    /** History lists no AI packs. */
    override fun onAiRequested() {}

    override fun onRangeTapped(index: Int) {
    }

    override fun clearCache() {
        viewCache.clear()
    }

    /**
     * false closes the whole activity; true reloads the list from page 1.
     */
    override fun onNavigateBack(isBack: Boolean) {
        if (!isBack)
            getContentActivity()?.finish()
        else
            loadPacks(1)
    }

    override fun onMorePacksLoaded(data: ListMyPackDTO?, type: Int) {
        data?.data?.size
        if (!data?.data.isNullOrEmpty()) {
            if (type == 1)
                // The type-98 header and type-99 rows form the second section, stamped with
                // nextEnabled.
                sections.add(ListPacksHeader(ListPacks(type = 98, isExpandable = nextEnabled)))
            data?.data?.forEach {
                sections.add(ListPacksItem(ListPacks(homeWorkPack = it, type = 99, isExpandable = nextEnabled)))
            }
            adapter?.updateSections(sections)
            // While the server reports another page, that page is requested through loadPacks;
            // after the last page, loadNextPage(true) is called.
            if (data?.pagination != null && data?.pagination?.nextPage != -1) {
                data?.pagination?.nextPage?.let { loadPacks(it) }
            } else {
                loadNextPage(true)
            }
        } else {
            // An empty type-1 result still adds the type-98 header and a type-97 entry before
            // continuing.
            if (type == 1) {
                sections.add(ListPacksHeader(ListPacks(type = 98, isExpandable = nextEnabled)))
                sections.add(ListPacksHeader(ListPacks(type = 97)))
                adapter?.updateSections(sections)
            }
            loadNextPage(true)
        }
    }

    override fun onItemViewClick(item: View?) {
    }

    override fun onPackDeleted2(dto: Int) {}

}
