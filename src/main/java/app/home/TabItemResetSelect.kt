/*
 * Callback that resets HomeFragment.initialTab to 0 before passing its tab item to onTabClicked.
 */
package app.home

import jp.calsazo.koremana.view.CustomTabItem

class TabItemResetSelect(
    private val fragment: HomeFragment,
    private val tabItem: CustomTabItem
) : Function0<Unit> {
    override fun invoke() {
        fragment.initialTab = 0
        fragment.onTabClicked(tabItem)
    }
}
