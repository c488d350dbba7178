/*
 * Builds SettingsFragment through its factory with false, sets the owner as its listener, and adds
 * it to the owner's activity.
 */
package app.home

import app.profile.edit.SettingsFragment

class PackTabNavLambda2(private val owner: JukuTabFragment) : () -> Unit {
    override fun invoke() {
        val activity = owner.contentActivity()
        val fragment = SettingsFragment.Factory.newInstance(false)
        fragment.listener = owner
        activity.addFragmentWithTransition(fragment, 1)
    }
}
