/*
 * Opens a SettingsFragment created with true, using transition 1, with the owning HomeTabFragment
 * as its listener.
 */
package app.home

import app.profile.edit.SettingsFragment

class OpenMyPageAction(
    val owner: HomeTabFragment
) : Function0<Unit> {
    override fun invoke() {
        // 画面遷移
        owner.getContentActivity().addFragmentWithTransition(SettingsFragment.Factory.newInstance(true).apply {
            // リスナーをセット
            listener = owner
        }, 1)
    }
}
