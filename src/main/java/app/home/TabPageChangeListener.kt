/*
 * Passes each page selection to HomeTabFragment.notifyTabSelected as a refresh flag, then resets
 * the flag.
 */
package app.home

import androidx.viewpager.widget.ViewPager

class TabPageChangeListener(
    val homeFragment: HomeTabFragment
) : ViewPager.OnPageChangeListener {
    var dragging = false

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
    }

    override fun onPageScrollStateChanged(state: Int) {
        // 2 is ViewPager.SCROLL_STATE_SETTLING, so the flag is true only if settling was reported
        // since the last selection.
        if (state == 2) {
            dragging = true
        }
    }

    override fun onPageSelected(position: Int) {
        homeFragment.notifyTabSelected(position, dragging)
        dragging = false
    }
}
