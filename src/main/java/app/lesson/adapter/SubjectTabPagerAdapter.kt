package app.lesson.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.y_2
import androidx.viewpager.widget.PagerAdapter
import jp.calsazo.koremana.model.SubjectHomeTab

class SubjectTabPagerAdapter(fragmentManager: FragmentManager) : y_2(fragmentManager) {

    /**
     * Both the count and the fragment for a position come from tabs, so indexes must stay within
     * it.
     */
    var tabs=ArrayList<SubjectHomeTab>()

    override fun c(): Int {
        return tabs.size
    }

    override fun d(`object`: Any): Int {
        return PagerAdapter.POSITION_NONE
    }

    /**
     * Hands back the fragment stored on the tab, not a new one.
     */
    override fun m(position: Int): Fragment {
        return tabs[position].fragment
    }

}
