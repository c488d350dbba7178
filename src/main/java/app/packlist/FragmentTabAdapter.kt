/*
 * Feeds a ViewPager from two lists that the caller fills in, one fragment and one title per page.
 * The page count comes from `fragments`, so `titles` needs at least as many entries.
 */
package app.packlist

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.PagerAdapter
import app.base.BaseExerciseFragment

class FragmentTabAdapter(fm: FragmentManager) : FragmentStatePagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    var fragments: List<Fragment> = ArrayList<BaseExerciseFragment>()
    var titles: List<String> = ArrayList()

    override fun getCount(): Int {
        return fragments.size
    }

    /**
     * POSITION_NONE marks every current page as gone on notifyDataSetChanged, so swapping in a new
     * list and notifying rebuilds all pages.
     */
    override fun getItemPosition(`object`: Any): Int {
        return PagerAdapter.POSITION_NONE
    }


    override fun getPageTitle(position: Int): CharSequence {
        return titles[position]
    }

    override fun getItem(position: Int): Fragment {
        return fragments[position]
    }
}
