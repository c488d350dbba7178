/*
 * Supplies a ViewPager with one fragment per SubjectHomeTab from the mutable tabs list, and only
 * the current page is resumed.
 */
package app.lesson.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.PagerAdapter
import jp.calsazo.koremana.model.SubjectHomeTab

class SubjectTabPagerAdapter(fragmentManager: FragmentManager) : FragmentStatePagerAdapter(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    var tabs=ArrayList<SubjectHomeTab>()

    override fun getCount(): Int {
        return tabs.size
    }

    /**
     * POSITION_NONE makes the pager drop and rebuild every page on notifyDataSetChanged, so a
     * replaced tabs list takes effect.
     */
    override fun getItemPosition(`object`: Any): Int {
        return PagerAdapter.POSITION_NONE
    }

    /**
     * Returns the fragment stored in the tab rather than creating a new one.
     */
    override fun getItem(position: Int): Fragment {
        return tabs[position].fragment
    }

}
