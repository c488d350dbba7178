/*
 * Function object that opens the settings screen through the fragment's content activity, with the
 * fragment as its listener.
 */
package app.home

import app.profile.edit.SettingsFragment

class OpenSubContentScreen(val fragment: SkillTabFragment) : () -> Unit {
    override fun invoke() {
        fragment.contentActivity.addFragmentWithTransition(SettingsFragment.Factory.newInstance(false).apply {
            listener = fragment
        }, 1)
    }
}
