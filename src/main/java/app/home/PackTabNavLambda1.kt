/*
 * Adds the notice list built by NoticeListFragment.ListFragmentFactory.create(false) to the
 * owner's content activity, passing 1 with it.
 */
package app.home

import app.notice.NoticeListFragment

class PackTabNavLambda1(private val owner: JukuTabFragment) : () -> Unit {
    override fun invoke() {
        val activity = this.owner.contentActivity()
        activity.addFragmentWithTransition(
            NoticeListFragment.ListFragmentFactory.create(false),
            1
        )
    }
}
