package app.progress

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.y_2
import java.util.ArrayList
import jp.calsazo.koremana.model.LargeSubjectTab

class LargeSubjectPagerAdapter(fm: FragmentManager?) : y_2(fm) {

    var lessonTabs = ArrayList<LargeSubjectTab>()

    // -2 is POSITION_NONE: every page is treated as removed and rebuilt
    override fun d(`object`: Any): Int {
        return -2
    }

    override fun m(position: Int): Fragment {
        // Returns the fragment stored in the tab rather than a new one, so each tab keeps one
        // instance.
        return lessonTabs[position].fragment
    }

    override fun c(): Int {
        return lessonTabs.size
    }
}
