/*
 * Hosts a two-page tab pager, with today's lessons on page 0 and the full pack list on page 1,
 * under a header that has a notice badge and a my-page button. It also reacts to EventBus events.
 * Page changes go through TabPageChangeListener into notifyTabSelected, which reloads the page
 * that is now showing. A pack requested through SelectPackEvent is held in pendingPack while tab 1
 * is selected, and notifyTabSelected then applies it and clears it. The badge count is stored on
 * the parent HomeFragment so onResume can restore it.
 */
package app.home

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import app.base.BaseFragment
import app.base.BaseListFragment
import app.click.GuideTooltip
import app.event.GuideEvent
import app.event.PackSelection
import app.event.ReloadTabEvent
import app.event.SelectPackEvent
import app.meltavex.history.JukuTodayFragment
import app.meltavex.history.PackListFragment
import app.lesson.LessonCallback
import app.packlist.FragmentTabAdapter
import com.google.android.material.tabs.TabLayout
import jp.calsazo.koremana.model.CurrentLesson
import jp.calsazo.koremana.model.LessonItemDTO
import jp.calsazo.koremana.model.LiveStreamDTO
import jp.calsazo.koremana.model.eventbus.CustomEventApp
import jp.calsazo.koremana.model.eventbus.CustomEventHome
import jp.calsazo.koremana.view.CustomViewPager
import jp.co.benesse.stlike.R
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class HomeTabFragment : BaseListFragment(R.layout.fragment__tab_juku), LessonCallback {

    /**
     * Built once in onViewCreated and kept when the view is recreated, so a new view reattaches
     * the same adapter and pages instead of building new ones.
     */
    var pagerAdapter: FragmentTabAdapter? = null
    /**
     * The adapter gets this same list instance, so its order sets the page indexes: 0 is today and
     * 1 is the pack list.
     */
    val fragments = ArrayList<BaseFragment>()

    /**
     * Set by selectPendingPack, then used and cleared by notifyTabSelected once the pack-list page
     * is selected.
     */
    var pendingPack: PackSelection? = null

    override fun onLessonPlayed(subjectId: Int, unitNumber: Int, packNumber: Int, packUuid: String?, totalTime: Int, repeatable: Boolean, name: String?, completed: Boolean, playedTime: Int, lessonIndex: Int, awsId: String?) {
        // Only the pack UUID and awsId are passed on; every other argument is ignored.
        LessonCallback.LessonEventDispatcher.notifyLessonPlayed(packUuid, awsId)
    }

    override fun onLessonItemClicked(lessonItem: LessonItemDTO?) {
        // no-op
    }

    override fun onRefresh() {
        // no-op
    }

    override fun onCurrentLessonChanged(lesson: CurrentLesson?) {
        // no-op
    }

    override fun onPageIndexChanged(pageIndex: Int) {
        // no-op
    }

    override fun onPackOpened(packID: String) {
        // no-op
    }

    override fun onPackSelected(packID: String, needAlert: Boolean) {
        // no-op
    }

    override fun onLiveStreamUpdated(item: LiveStreamDTO?) {
        // no-op
    }

    override fun onRangeSelected(subjectId: Int, unitNumber: Int, from: Int, to: Int, title: String) {
        // no-op
    }

    override fun onViewAttached(view: View?) {
        // no-op
    }

    override fun onDetachedFromPack() {
        // no-op
    }

    override fun onTabChanged(tab: Int) {
        // no-op
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    @Subscribe
    fun onEvent(event: CustomEventHome) {
        run {
            // -1 means the event carries no count. Any other value is stored on the parent
            // HomeFragment, when there is one, so onResume can restore the badge.
            if (event.totalNotice != -1) {
                (parentFragment as? HomeFragment)?.savedTabIndex = event.totalNotice
                setBadgeCount(view?.findViewById<TextView>(R.id.noticeBadge), event.totalNotice)
            }
            // This returns from onEvent itself, not just from the run block.
            return
        }
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onEventLoad(m: ReloadTabEvent?) {
        requireView().findViewById<TabLayout>(R.id.tabLayout).selectedTabPosition
        // Runs the selection logic again for the current tab with refresh on, which resets the
        // pack list's category and subject.
        notifyTabSelected(requireView().findViewById<TabLayout>(R.id.tabLayout).selectedTabPosition, true)
        // Removing the sticky copy stops it from being delivered again on the next register.
        EventBus.getDefault().removeStickyEvent(ReloadTabEvent::class.java)
    }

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
        try {
            EventBus.getDefault().register(this)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Restores the badge from the parent's stored count, or shows 0 when the parent is not a
        // HomeFragment.
        setBadgeCount(view?.findViewById<TextView>(R.id.noticeBadge), (parentFragment as? HomeFragment)?.savedTabIndex?:0)
    }

    override fun onStart() {
        super.onStart()
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Skipped on later view creations so the pages keep their state; only the pager binding
        // below is redone.
        if (pagerAdapter == null) {
            pagerAdapter = FragmentTabAdapter(childFragmentManager)

            // フラグメント 追加
            fragments.clear()
            fragments.add(JukuTodayFragment().apply {
                arguments = Bundle()
            })
            fragments.add(PackListFragment().apply {
                arguments =  Bundle()
            })

            // フラグメント設定
            pagerAdapter?.apply {
                this.fragments = this@HomeTabFragment.fragments
                notifyDataSetChanged()
            }

            // タイトル設定
            pagerAdapter?.apply {
                titles = listOf(getString(R.string.juku_tab_child_tab_today), getString(R.string.juku_tab_child_tab_all))
            }
        }

        view.findViewById<CustomViewPager>(R.id.viewPagerContent).adapter = pagerAdapter
        view.findViewById<TabLayout>(R.id.tabLayout).setupWithViewPager(view.findViewById<CustomViewPager>(R.id.viewPagerContent))
        // Each new view gets its own listener, added to that view's pager.
        view.findViewById<CustomViewPager>(R.id.viewPagerContent).addOnPageChangeListener(TabPageChangeListener(this@HomeTabFragment))


        view.findViewById<View>(R.id.toolbarHis).visibility = View.GONE
        view.findViewById<View>(R.id.toolHeader).visibility = View.VISIBLE
        context?.apply {
            view.findViewById<View>(R.id.headerView).setBackgroundResource(R.drawable.img_headerbg_home)
            view.findViewById<TabLayout>(R.id.tabLayout).setBackgroundResource(R.drawable.bg__subject_tab)
        }

        run {
            // お知らせ画面遷移
            setOnClickAction(view.findViewById<RelativeLayout>(R.id.layoutNotice), OpenNoticeAction(this))
        }

        run {
            // マイページ画面起動
            setOnClickAction(view.findViewById<ImageView>(R.id.imgMyPage), OpenMyPageAction(this))
        }
    }

    fun selectPendingPack(packId: String, needAlert: Boolean) {

        // Acts only when tab 1 is not showing. Selecting it fires the pager's onPageSelected,
        // whose listener calls notifyTabSelected, and that applies pendingPack. When tab 1 is
        // already selected, the request is not stored.
        if (requireView().findViewById<TabLayout>(R.id.tabLayout).selectedTabPosition != 1) {
            pendingPack = PackSelection(packId, needAlert)
            val tabAt = requireView().findViewById<TabLayout>(R.id.tabLayout).getTabAt(0x1)
            if (tabAt != null) {
                tabAt.select()
            }
        }
    }

    /**
     * Example: a SelectPackEvent for "p1" with needAlert true arrives while tab 0 is showing.
     * pendingPack is stored and tab 1 is selected. This method then sets selectedPackId to "p1"
     * and filterActive to true, and reloads with needAlert false.
     */
    fun notifyTabSelected(position: Int, needRefresh: Boolean) {
        val fragment = pagerAdapter?.getItem(position)
        if (fragment is PackListFragment) {
            // pendingPack takes priority over needRefresh: category and subject are always reset
            // and the alert is turned off.
            if (null != pendingPack) {
                fragment.categoryId = DEFAULT_INT
                fragment.selectedPackId = pendingPack!!.packId
                fragment.filterActive = pendingPack!!.needAlert
                if (null != fragment.adapter) {
                    fragment.adapter!!.selectedSubject = DEFAULT_INT
                }
                fragment.reloadPacks(needAlert = false, tabOpenCount = 0x1)
            } else {
                // needRefresh is true when called from ReloadTabEvent. From the pager listener it
                // is true only after a settling scroll.
                if (needRefresh) {
                    fragment.categoryId = DEFAULT_INT
                    if (null != fragment.adapter) {
                        fragment.adapter!!.selectedSubject = DEFAULT_INT
                    }
                }
                fragment.reloadPacks(needAlert = true, tabOpenCount = 0x1)
            }
            // Cleared only when the pack-list page is reached; selecting the other page keeps it.
            pendingPack = null

        } else if (fragment is JukuTodayFragment) {
            fragment.reloadPacks()
        }

    }

    fun showGuideTooltip(view: View, case: Int, requestId: Int) {
        val guideParams = GuideTooltip.Builder().apply {
            context = requireContext()
            key = "KEY"
            showOnce = true
            target = view
            type = case
        }
        guideParams.add()
        // Throws IllegalStateException if add() left no targets, before anything is shown.
        check(guideParams.targets.isNotEmpty()) { "add() must be invoked." }
        GuideTooltip(guideParams).show(requestId)
    }

    @Subscribe
    fun onEvent(event: CustomEventApp) {
        if ("1" == event.noticeType) {
            // Acts like a tap on the notice area, which runs the OpenNoticeAction attached in
            // onViewCreated.
            view?.findViewById<RelativeLayout>(R.id.layoutNotice)?.performClick()
        }
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onEvent(event: GuideEvent) {
        // Type 1003 anchors the tooltip to tab 0; any other type anchors it to tab 1. The !!
        // throws if that tab is missing.
        if (event.type == 1003) {
            showGuideTooltip(requireView().findViewById<TabLayout>(R.id.tabLayout).getTabAt(0x0)!!.view, 3, 1003)
        } else {
            showGuideTooltip(requireView().findViewById<TabLayout>(R.id.tabLayout).getTabAt(0x1)!!.view, 4, 1004)
        }
        // Removed after showing so the same sticky event does not open the tooltip again on
        // re-registration.
        EventBus.getDefault().removeStickyEvent(GuideEvent::class.java)
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onEvent(m: SelectPackEvent?) {
        // A null event skips the selection, but the sticky event is still removed.
        m?.let {
            selectPendingPack(it.packId, it.needAlert)
            it
        }
        EventBus.getDefault().removeStickyEvent(SelectPackEvent::class.java)
    }

    companion object {
        /**
         * Reset value for the pack list's categoryId and the adapter's selectedSubject.
         */
        const val DEFAULT_INT = 0
    }
}
