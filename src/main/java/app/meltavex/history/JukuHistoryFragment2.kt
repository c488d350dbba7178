/*
 * Builds a tabbed history screen with one JukuHistoryFragment page per subject in the session's
 * large subject, shown in a CustomViewPager whose swiping is turned off so only tab taps change
 * the page. onViewCreated styles the toolbar, header and tab strip, wires the back button, then
 * calls setupTabs with the subject id from the arguments, or defaultTab when there are none.
 * setupTabs rebuilds the page and title lists, hands them to a fresh adapter, links the TabLayout,
 * picks the starting tab from a fixed mapping and then posts ShowEvent(true) on every later tab
 * change.
 */
package app.meltavex.history

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import app.base.BaseExerciseFragment
import app.base.BaseListFragment
import app.event.ShowEvent
import app.event.SyncEvent
import app.packlist.FragmentTabAdapter
import app.prefs.SessionStore
import com.google.android.material.tabs.TabLayout
import jp.calsazo.koremana.model.Subject
import jp.calsazo.koremana.view.CustomViewPager
import jp.co.benesse.stlike.R
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Host fragment whose two lists are refilled together by setupTabs, so page index and title index
 * always line up with subject order.
 */
class JukuHistoryFragment2 : BaseListFragment(R.layout.fragment__tab_juku_his) {
    /**
     * One child page per subject, cleared and rebuilt on every setupTabs call, so repeated calls
     * never stack duplicate pages.
     */
    private val fragments = ArrayList<BaseExerciseFragment>()
    private val tabTitles = ArrayList<String>()
    private lateinit var pagerAdapter: FragmentTabAdapter
    companion object {
        /**
         * Used when no arguments are present; through the mapping in setupTabs a value of 0
         * selects the first tab.
         */
        const val defaultTab = 0

        /** History tabs opened on the given subject's tab. */
        fun newInstance(subjectId: Int) = JukuHistoryFragment2().apply { arguments = Bundle().apply { putInt("BUNDLE_DATA", subjectId) } }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<View>(R.id.toolbarHis).isVisible = true
        requireView().findViewById<TextView>(R.id.tvTitle).text = getString(R.string.title_juku_his)
        requireView().findViewById<ImageView>(R.id.btnActionLeft).setImageResource(R.drawable.btn_header_back_white)
        // The colours need a Context, so they are applied only while one is attached; inside the
        // block, this is that Context.
        context?.apply {
            requireView().findViewById<ImageView>(R.id.btnActionLeft).setBackgroundColor(
                ContextCompat.getColor(this, R.color.transparent)
            )

            requireView().findViewById<LinearLayout>(R.id.headerView).setBackgroundColor(
                ContextCompat.getColor(this, R.color.rgb_37_42_74)
            )

            requireView().findViewById<TabLayout>(R.id.tabLayout).setBackgroundColor(
                ContextCompat.getColor(this, R.color.rgb_37_42_74)
            )
        }
        requireView().findViewById<View>(R.id.viewBottom).isVisible = false
        requireView().findViewById<ImageView>(R.id.btnActionLeft).isVisible = true
        setOnClickAction(requireView().findViewById<ImageView>(R.id.btnActionLeft)) {
            activity?.onBackPressed()
        }
        // getInt yields 0 when the key is absent, which the tab mapping treats the same as
        // defaultTab.
        arguments?.let {
            val currentTab = it.getInt("BUNDLE_DATA")
            setupTabs(SessionStore.instance.largeSubject.subjects, currentTab)
        } ?: setupTabs(SessionStore.instance.largeSubject.subjects, defaultTab)
    }

    private fun setupTabs(subjects: ArrayList<Subject>, tab: Int) {
        // A new adapter on childFragmentManager each time, so the subject pages live as children
        // of this fragment.
        pagerAdapter = FragmentTabAdapter(childFragmentManager)
        fragments.clear()
        tabTitles.clear()
        for (subject in subjects) {
            val subjectId = subject.id
            val bundle = Bundle()
            bundle.putInt("BUNDLE_DATA_1", subjectId)

            val jukuHistoryFragment = JukuHistoryFragment()
            jukuHistoryFragment.arguments = bundle
            fragments.add(jukuHistoryFragment)
            tabTitles.add(subject.name)
        }
        pagerAdapter.fragments = fragments
        pagerAdapter.notifyDataSetChanged()
        pagerAdapter.titles = tabTitles
        // Keeps one neighbouring page alive on each side, and disables swiping so only the tabs
        // move between subjects.
        requireView().findViewById<CustomViewPager>(R.id.viewPagerContent).offscreenPageLimit = 1
        requireView().findViewById<CustomViewPager>(R.id.viewPagerContent).setPagingEnabled(false)
        requireView().findViewById<CustomViewPager>(R.id.viewPagerContent).adapter = pagerAdapter
        // Creates one tab per adapter page, which is why the adapter must be set on the pager
        // first.
        requireView().findViewById<TabLayout>(R.id.tabLayout).setupWithViewPager(requireView().findViewById<CustomViewPager>(R.id.viewPagerContent))
        // Maps the passed value to a tab index: 0 and 1 both open index 0, 2 opens index 1, 3
        // opens index 2, and any other value selects nothing here.
        when(tab) {
            0, 1 -> requireView().findViewById<TabLayout>(R.id.tabLayout).getTabAt(0)?.select()
            2 -> requireView().findViewById<TabLayout>(R.id.tabLayout).getTabAt(1)?.select()
            3 -> requireView().findViewById<TabLayout>(R.id.tabLayout).getTabAt(2)?.select()
        }
        // Added after the initial select() so that opening the screen posts no ShowEvent; each
        // later tab selection posts ShowEvent(true).
        requireView().findViewById<TabLayout>(R.id.tabLayout)?.addOnTabSelectedListener(object :
            TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                EventBus.getDefault().post(ShowEvent(true))
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {}

            override fun onTabReselected(tab: TabLayout.Tab?) {}
        })
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Sticky subscription that only logs the event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun onMessageEvent(event: SyncEvent?) {
        printLog(event)
    }
}
