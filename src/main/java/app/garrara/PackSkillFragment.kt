/*
 * Shows one subject's pack list, chosen by the packType argument, as sections built from AI-pack
 * and my-pack data that arrive as CustomEventDataPack events. User actions on the list go out as
 * CustomEventActionPack events. Each data batch appends headers and items to sections, and the
 * whole list is then handed to PackListAdapter. The aiPacksLoaded and myPacksLoaded flags decide
 * whether a batch starts its group with a header or only appends. The fragment is subscribed only
 * between onResume and onPause, and onResume also requests a refresh or the next page.
 */
package app.garrara

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.base.BaseExerciseFragment
import app.dialog.ScrollListener
import app.event.ResetPackEvent
import app.home.HomeFragment
import app.home.PackTabFragment
import app.meltavex.history.RefreshListener
import app.lessonlist.PackListAdapter
import app.lessonlist.GarraRaCallback
import app.prefs.SessionStore
import app.profile.edit.ChangeProfileFragment
import util.DialogHelper
import app.widget.RefreshHelper
import jp.calsazo.koremana.model.AiPackDTO
import jp.calsazo.koremana.model.ExerciseRequest
import jp.calsazo.koremana.model.ListPacks
import jp.calsazo.koremana.model.ListPacksHeader
import jp.calsazo.koremana.model.ListPacksItem
import jp.calsazo.koremana.model.MyPackDTO
import jp.calsazo.koremana.model.Section
import jp.calsazo.koremana.model.eventbus.CustomEventActionPack
import jp.calsazo.koremana.model.eventbus.CustomEventDataPack
import jp.calsazo.koremana.widget.MyRecyclerView
import jp.co.benesse.stlike.R
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class PackSkillFragment : BaseExerciseFragment(R.layout.fragment__tab_child_pack_skill),
    GarraRaCallback {
    /**
     * Flat list of headers and items given to the adapter. Reload and reset replace it with a new
     * list rather than clearing it.
     */
    private var sections: ArrayList<Section> = ArrayList()
    /**
     * Subject key read from arguments, default 1. Only events whose typeSubject or subjectType
     * equals it change this page's data.
     */
    private var packType = 1
    private var isSpecialMode = false
    private var touchHelper: RefreshHelper? = null
    private var adapter: PackListAdapter? = null
    /**
     * Copied into each new item's isExpandable, so items appended after a header toggle keep that
     * header's state; myItemsEnabled does the same for my-pack items.
     */
    private var aiItemsEnabled = true
    private var myItemsEnabled = true
    /**
     * False until the first AI batch after a reload or reset; while false, the next batch is built
     * as a new group with its header.
     */
    private var aiPacksLoaded = false
    private var myPacksLoaded = false
    /**
     * Views by id, filled by findCachedView and emptied in onDestroyView, so a recreated view
     * hierarchy is looked up afresh.
     */
    private val viewCache = mutableMapOf<Int, View>()

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)
        // Arguments are read before the adapter is built, because setupAdapter passes
        // isSpecialMode to it.
        packType = arguments?.getInt("BUNDLE_DATA", 1) ?: 1
        isSpecialMode = arguments?.getBoolean("BUNDLE_DATA_1", false) ?: false
        setupRefreshLayout()
        setupAdapter()
        // Needs the adapter from the previous step; the !! in setupTouchHelper throws if it is
        // still null.
        setupTouchHelper()
        setupRecyclerScrollListener()
    }

    private fun setupRefreshLayout() {
        // The !! throws if the layout has no refresh view.
        findCachedView<SwipeRefreshLayout>(R.id.refresh)!!
            .setOnRefreshListener(RefreshListener(this, 2))
    }

    private fun setupAdapter() {
        adapter = PackListAdapter(this, isSpecialMode)
        findCachedView<MyRecyclerView>(R.id.recycler)?.apply {
            layoutManager = LinearLayoutManager(requireContentActivity())
            adapter = this@PackSkillFragment.adapter
        }
    }

    private fun setupTouchHelper() {
        touchHelper = RefreshHelper(adapter!!, 0).apply {
            attachTo(findCachedView<MyRecyclerView>(R.id.recycler))
        }
    }

    /**
     * Shared by the recycler and onResume; onEvent sets isLoading back to false when a load-more
     * batch arrives.
     */
    private val scrollListener = object : ScrollListener() {
        // Requests the next page with showList true; onResume calls this same method after its
        // delay.
        override fun onLoadMore() {
            EventBus.getDefault().post(
                CustomEventActionPack(
                    isRefreshing = false,
                    showDialog = false,
                    showList = true,
                    newPackType = false,
                    request = null,
                    token = null,
                    totalPage = false,
                    tabSelected = null,
                    selectedAiTokenSize = 0,
                    isMyPack = false
                )
            )
        }
        // Hides the touch helper while scrolling down and shows it again on scroll up.
        override fun onScrollDown() {
            touchHelper?.setVisible(false)
        }
        override fun onScrollUp() {
            touchHelper?.setVisible(true)
        }
    }

    private fun setupRecyclerScrollListener() {
        findCachedView<MyRecyclerView>(R.id.recycler)?.addOnScrollListener(scrollListener)
    }

    /**
     * Returns null and caches nothing when the fragment has no view or the id is not found. The
     * cast is unchecked, so a wrong T only fails where the caller uses the result.
     */
    fun <T : View> findCachedView(id: Int): T? {
        var cached = viewCache[id]
        if (cached == null) {
            cached = view?.findViewById(id) ?: return null
            viewCache[id] = cached
        }
        @Suppress("UNCHECKED_CAST")
        return cached as T?
    }

    /**
     * Users without a member type always get a type 2 header and a single type 7 item, whatever
     * the list or isDone. Otherwise isDone false starts the group: a type 2 header, then one type
     * 0 item per DTO, or a single type 5 item for a null or empty list. isDone true appends only
     * DTO items, and a null list adds nothing. Example: member user, isDone false, two DTOs,
     * tokenAi null gives a header plus two type 0 items with tokenAi empty.
     */
    fun addAiPackItems(tokenAi: String?, list: ArrayList<AiPackDTO>?, isDone: Boolean) {
        if (SessionStore.instance.userInfo.memberType == null) {
            sections.add(
                ListPacksHeader(
                    ListPacks(
                        myPack = null,
                        aiPack = null,
                        homeWorkPack = null,
                        type = 2,
                        tokenAi = "",
                        page = 0,
                        isExpandable = false
                    )
                )
            )
            sections.add(
                ListPacksItem(
                    ListPacks(
                        myPack = null,
                        aiPack = null,
                        homeWorkPack = null,
                        type = 7,
                        tokenAi = "",
                        page = 0,
                        isExpandable = aiItemsEnabled
                    )
                )
            )
        } else {
            if (!isDone) {
                sections.add(
                    ListPacksHeader(
                        ListPacks(
                            myPack = null,
                            aiPack = null,
                            homeWorkPack = null,
                            type = 2,
                            tokenAi = "",
                            page = 0,
                            isExpandable = false
                        )
                    )
                )
                if (list.isNullOrEmpty()) {
                    sections.add(
                        ListPacksItem(
                            ListPacks(
                                myPack = null,
                                aiPack = null,
                                homeWorkPack = null,
                                type = 5,
                                tokenAi = "",
                                page = 0,
                                isExpandable = aiItemsEnabled
                            )
                        )
                    )
                } else {
                    list.forEach { dto ->
                        sections.add(
                            ListPacksItem(
                                ListPacks(
                                    myPack = null,
                                    aiPack = dto,
                                    homeWorkPack = null,
                                    type = 0,
                                    tokenAi = tokenAi ?: "",
                                    page = 0,
                                    isExpandable = aiItemsEnabled
                                )
                            )
                        )
                    }
                }
            } else {
                list?.forEach { dto ->
                    sections.add(
                        ListPacksItem(
                            ListPacks(
                                myPack = null,
                                aiPack = dto,
                                homeWorkPack = null,
                                type = 0,
                                tokenAi = tokenAi ?: "",
                                page = 0,
                                isExpandable = aiItemsEnabled
                            )
                        )
                    )
                }
            }
        }
    }

    /**
     * Builds sections like addAiPackItems but without the member-type check, and keeps a null list
     * (type 8 item) apart from an empty one (type 6 item). Each my-pack item stores page, which
     * onPackDeleted later sends back. Example: isDone false, page 2, three DTOs gives a type 3
     * header plus three type 1 items with page 2; isDone true with a null list adds nothing.
     */
    fun addMyPackItems(page: Int, list: ArrayList<MyPackDTO>?, isDone: Boolean) {
        if (!isDone) {
            sections.add(
                ListPacksHeader(
                    ListPacks(
                        myPack = null,
                        aiPack = null,
                        homeWorkPack = null,
                        type = 3,
                        tokenAi = "",
                        page = 0,
                        isExpandable = false
                    )
                )
            )
            when {
                list == null -> {
                    sections.add(
                        ListPacksItem(
                            ListPacks(
                                myPack = null,
                                aiPack = null,
                                homeWorkPack = null,
                                type = 8,
                                tokenAi = "",
                                page = 0,
                                isExpandable = myItemsEnabled
                            )
                        )
                    )
                }
                list.isEmpty() -> {
                    sections.add(
                        ListPacksItem(
                            ListPacks(
                                myPack = null,
                                aiPack = null,
                                homeWorkPack = null,
                                type = 6,
                                tokenAi = "",
                                page = 0,
                                isExpandable = myItemsEnabled
                            )
                        )
                    )
                }
                else -> {
                    list.forEach { dto ->
                        sections.add(
                            ListPacksItem(
                                ListPacks(
                                    myPack = dto,
                                    aiPack = null,
                                    homeWorkPack = null,
                                    type = 1,
                                    tokenAi = "",
                                    page = page,
                                    isExpandable = myItemsEnabled
                                )
                            )
                        )
                    }
                }
            }
        } else {
            list?.forEach { dto ->
                sections.add(
                    ListPacksItem(
                        ListPacks(
                            myPack = dto,
                            aiPack = null,
                            homeWorkPack = null,
                            type = 1,
                            tokenAi = "",
                            page = page,
                            isExpandable = myItemsEnabled
                        )
                    )
                )
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Without this, findCachedView would return views from the destroyed hierarchy.
        clearCache()
    }

    @Suppress("unused")
    @Subscribe
    fun onEvent(event: CustomEventDataPack) {
        // A page of the main screen's pack tab takes no data while the history covers it.
        if (event.typeSubject == packType && parentFragment?.parentFragment?.isHidden != true) {
            // Starts a new list and clears both flags, so the batches in this same event add their
            // headers again.
            if (event.isReloadData) {
                sections = ArrayList()
                aiPacksLoaded = false
                myPacksLoaded = false
            }
            when {
                // Load-more AI data updates the adapter and returns at once. My-pack data in the
                // same event and the scroll at the end are then skipped.
                event.isLoadAi -> if (event.isLoadMoreAi) {
                    scrollListener.isLoading = false
                    // Read before the call, so the first batch after a reset gets its header and
                    // later batches append.
                    val isAlready =  aiPacksLoaded
                    addAiPackItems(event.currentTokenAI, event.dataAiPack?.data, isAlready)
                    adapter?.updateSections(sections)
                    aiPacksLoaded = true
                    return
                } else {
                    val isAlready = aiPacksLoaded
                    addAiPackItems(event.currentTokenAI, event.dataAiPack?.data, isAlready)
                    aiPacksLoaded = true
                }
            }
            // Example: a reload event for a member user carries three AI DTOs and an empty my-pack
            // list. It builds a type 2 header, three type 0 items, a type 3 header and a type 6
            // item, then updates the adapter once below.
            if (event.isLoadMyPack) {
                if (event.isLoadMoreMyPack) {
                    scrollListener.isLoading = false
                    val isAlready = myPacksLoaded
                    addMyPackItems(event.currentPage, event.dataMyPack?.data, isAlready)
                    adapter?.updateSections(sections)
                    myPacksLoaded = true
                    // The early return skips the scroll at the end, so the scroll is repeated
                    // here.
                    if (event.isMyPack) scrollToMyPacks()
                    return
                } else {
                    val isAlready = myPacksLoaded
                    addMyPackItems(event.currentPage, event.dataMyPack?.data, isAlready)
                    myPacksLoaded = true
                }
            }
            adapter?.updateSections(sections)
        }
        // Sits outside the packType and visibility check, so the scroll happens even when this
        // page took no data.
        if (event.isMyPack) scrollToMyPacks()
    }

    @Suppress("unused")
    @Subscribe(threadMode = ThreadMode.ASYNC)
    fun resetData(event: ResetPackEvent) {
        if (event.subjectType == packType) {
            sections = ArrayList()
            aiPacksLoaded = false
            myPacksLoaded = false
        }
    }

    override fun onPause() {
        try {
            // Data events posted while paused are not received here; onResume requests data again.
            EventBus.getDefault().unregister(this)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        // Screen tracking follows the session's current subject: 1 and 2 have their own ids, and
        // any other value uses the third pair.
        when (SessionStore.instance.currentSubjectPack) {
            1 -> DialogHelper.trackScreen(
                requireContentActivity(),
                R.string.pack_test_math_id,
                R.string.pack_test_math_name
            )
            2 -> DialogHelper.trackScreen(
                requireContentActivity(),
                R.string.pack_test_english_id,
                R.string.pack_test_english_name
            )
            else -> DialogHelper.trackScreen(
                requireContentActivity(),
                R.string.pack_test_japanese_id,
                R.string.pack_test_japanese_name
            )
        }
        try {
            // A registration failure is only printed, so the refresh and load-more requests below
            // still go out.
            EventBus.getDefault().register(this)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        val parent = parentFragment
        val parent1 =  parent as? PackTabFragment
        // Both flags are read and then cleared, so one tab selection or switch forces a single
        // refresh. Without a PackTabFragment parent the result is false.
        val shouldForceRefresh = parent1?.let {
            val tabSelected = if (it.parentFragment is HomeFragment) {
                val selected = (it.parentFragment as HomeFragment).tabSelected
                (it.parentFragment as HomeFragment).tabSelected = false
                selected
            } else {
                false
            }
            val forceRefresh = tabSelected || it.tabSwitching
            it.tabSwitching = false
            forceRefresh
        } ?: false

        // Posts a refresh request when one is forced or when the parent's keepExisting is true.
        if (shouldForceRefresh || parent1?.keepExisting == true) {
            EventBus.getDefault().post(
                CustomEventActionPack(
                    isRefreshing = true,
                    showDialog = false,
                    showList = false,
                    newPackType = false,
                    request = null,
                    token = null,
                    totalPage = false,
                    tabSelected = null,
                    selectedAiTokenSize = 0,
                    isMyPack = false
                )
            )
        }
        // The delayed load-more posts nothing if the fragment was removed during the 200 ms.
        Handler(Looper.getMainLooper()).postDelayed({
            if (isAdded) scrollListener.onLoadMore()
        }, 200)

    }

    override fun onAiRequested() {
        // The new fragment's PackEventListener presenter posts the dialog request from
        // onPackCreated.
        runThrottled {
            requireContentActivity().addFragmentWithTransition(
                ChangeProfileFragment().apply { presenter = PackEventListener(this) },
                1
            )
        }
    }

    override fun onRangeToggled(position: Int, isEnable: Boolean) {
        // The last position has no rows after it and is skipped. Only a type 2 or 3 row updates a
        // stored flag. Every row after the position, up to the next type 2 or 3 row, gets isEnable
        // and is redrawn. Example: with sections H2, A, A, H3, M and position 0 set to false,
        // aiItemsEnabled becomes false and rows 1 and 2 change, stopping at row 3.
        if (position < sections.size - 1) {
            if (sections[position].listPacks.type == 2) aiItemsEnabled = isEnable
            else if (sections[position].listPacks.type == 3) myItemsEnabled = isEnable
            var index = position + 1
            val size = sections.size
            while (index < size &&
                sections[index].listPacks.type != 2 &&
                sections[index].listPacks.type != 3
            ) {
                sections[index].listPacks.isExpandable = isEnable
                adapter?.notifyItemChanged(index)
                index++
            }
        }
    }

    override fun onRangeTapped(position: Int) {
    }

    override fun onExerciseOpened(
        position: Int,
        isCorrect: Boolean?,
        packId: String,
        packTitle: String,
        question: Int,
        socialOrderNo: String?,
        resume: Int?,
        userId: String?
    ) {
        // Only true maps to next; both false and null give incorrect.
        val result = if (isCorrect == true) "next" else "incorrect"
        // A resume of -1 is sent as page 1, and any other value, null included, is sent as is.
        // socialOrderNo goes out as tokenAi and userId as tokenHistory.
        runThrottled {
            EventBus.getDefault().post(
                CustomEventActionPack(
                    isRefreshing = false,
                    showDialog = false,
                    showList = false,
                    newPackType = false,
                    request = ExerciseRequest(
                        position,
                        result,
                        packId,
                        packTitle,
                        question,
                        tokenAi = socialOrderNo,
                        page = if (resume == -1) 1 else resume,
                        tokenHistory = userId
                    ),
                    token = null,
                    totalPage = false,
                    tabSelected = null,
                    selectedAiTokenSize = 0,
                    isMyPack = false
                )
            )
        }
    }

    /** Pack rows start through onExerciseOpened; this page has no separate start action. */
    override fun onExerciseStarted(position: Int, isSelected: Boolean?, id: String, packTitle: String, measure: Int, rate: Int?) {}

    override fun onPackEdited(
        isCorrect: Boolean?,
        packId: String,
        packTitle: String,
        question: Int,
        socialOrderNo: String,
        userId: Int?,
        subjectTag: String?,
        rangeStartId: Int,
        rangeEndId: Int,
        returnLevel: Int
    ) {
    }

    override fun onEditRequested() {
        // ReloadListAction posts the same dialog request as PackEventListener.onPackCreated.
        runThrottled(ReloadListAction())
    }

    override fun onPackDeleted(position: Int) {
        // Only my-pack rows produce a request, carrying the pack id as token, its title as
        // tabSelected and its stored page as selectedAiTokenSize. The catch covers a position that
        // is no longer inside sections after the list was replaced.
        runThrottled {
            try {
                val packDTO = sections[position].listPacks.myPack
                if (packDTO != null) {
                    EventBus.getDefault().post(
                        CustomEventActionPack(
                            isRefreshing = false,
                            showDialog = false,
                            showList = false,
                            newPackType = false,
                            request = null,
                            token = packDTO.id,
                            totalPage = false,
                            tabSelected = packDTO.title,
                            selectedAiTokenSize = sections[position].listPacks.page,
                            isMyPack = false
                        )
                    )
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    override fun onPackClosed() {
        // RefreshPackAction asks for the list with newPackType true.
        runThrottled(RefreshPackAction)
    }

    fun scrollToMyPacks() {
        try {
            // Position of the first my-pack section, 0 if none
            var rangeStart = 0
            for (section in sections) {
                // rangeStart also serves as the found marker, so the first type 3 match sets it
                // and later ones are ignored; indexOf supplies that section's position.
                if (rangeStart == 0 && section.listPacks.type == 3) {
                    rangeStart = sections.indexOf(section)
                }
            }
            findCachedView<MyRecyclerView>(R.id.recycler)?.scrollToPosition(rangeStart)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Holds no state, so one object serves every call.
     */
    object RefreshPackAction : () -> Unit {
        override fun invoke() {
            EventBus.getDefault().post(
                CustomEventActionPack(
                    isRefreshing = false,
                    showDialog = false,
                    showList = false,
                    newPackType = true,
                    request = null,
                    token = null,
                    totalPage = false,
                    tabSelected = null,
                    selectedAiTokenSize = 0,
                    isMyPack = false
                )
            )
        }
    }

    class ReloadListAction : () -> Unit {
        override fun invoke() {
            EventBus.getDefault().post(
                CustomEventActionPack(
                    isRefreshing = false,
                    showDialog = true,
                    showList = false,
                    newPackType = false,
                    request = null,
                    token = null,
                    totalPage = false,
                    tabSelected = null,
                    selectedAiTokenSize = 0,
                    isMyPack = false
                )
            )
        }
    }

    /**
     * Empties only the view cache; sections and the loaded flags are kept.
     */
    override fun clearCache() {
        viewCache.clear()
    }
}
