/*
 * Callback that passes its tab item to HomeFragment.onTabClicked when invoked.
 */
package app.home

import jp.calsazo.koremana.view.CustomTabItem

class TabItemSelectFourth(
    private val fragment: HomeFragment,
    private val tabItem: CustomTabItem
) : Function0<Unit> {
    override fun invoke() {
        fragment.onTabClicked(tabItem)
    }
}
