/*
 * Serves a view pager one page per entry in lessonTabs, returning the fragment each tab already
 * holds; only the current page is resumed, and every page is rebuilt after a data-set change.
 */
package app.progress

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import java.util.ArrayList
import jp.calsazo.koremana.model.LargeSubjectTab

/**
 * fm must not be null: the !! throws before the superclass is built.
 */
class LargeSubjectPagerAdapter(fm: FragmentManager?) : FragmentStatePagerAdapter(fm!!, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    var lessonTabs = ArrayList<LargeSubjectTab>()

    // -2 is POSITION_NONE: every page is treated as removed and rebuilt
    override fun getItemPosition(`object`: Any): Int {
        return -2
    }

    override fun getItem(position: Int): Fragment {
        return lessonTabs[position].fragment
    }

    override fun getCount(): Int {
        return lessonTabs.size
    }
}
