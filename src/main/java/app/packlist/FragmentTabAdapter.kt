package app.packlist

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.y_2
import androidx.viewpager.widget.PagerAdapter
import app.base.BaseExerciseFragment

class FragmentTabAdapter(fm: FragmentManager) : y_2(fm) {

    var fragments: List<Fragment> = ArrayList<BaseExerciseFragment>()
    var titles: List<String> = ArrayList()

    override fun getCount(): Int {
        return fragments.size
    }

    /**
     * POSITION_NONE marks every page as changed, so the pager rebuilds its pages after fragments
     * is replaced.
     */
    override fun getItemPosition(`object`: Any): Int {
        return PagerAdapter.POSITION_NONE
    }


    /**
     * titles must line up with fragments index for index.
     */
    override fun getPageTitle(position: Int): CharSequence {
        return titles[position]
    }

    override fun getItem(position: Int): Fragment {
        return fragments[position]
    }
}
