/*
 * Opens a SettingsFragment created with false, using transition 1, with the owning PackTabFragment
 * as its listener.
 */
package app.home

import app.profile.edit.SettingsFragment

class OpenHistoryAction(
    val owner: PackTabFragment
) : Function0<Unit> {

    override fun invoke() {
        // 画面遷移
        owner.getContentActivity().addFragmentWithTransition(SettingsFragment.Factory.newInstance(false).apply {
            // リスナーをセット
            listener = owner
        }, 1)
    }
}
