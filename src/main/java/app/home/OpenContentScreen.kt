/*
 * Function object that, when invoked, adds the notice list screen through the fragment's content
 * activity.
 */
package app.home

import app.notice.NoticeListFragment

class OpenContentScreen(val fragment: SkillTabFragment) : () -> Unit {
    override fun invoke() {
        fragment.contentActivity.addFragmentWithTransition(NoticeListFragment.ListFragmentFactory.create(false), 1)
    }
}
