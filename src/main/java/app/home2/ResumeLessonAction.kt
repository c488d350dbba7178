/*
 * When invoked, opens the notice list on the owner's activity, built from the owner's
 * openNoticeOnStart.
 */
package app.home2

import app.notice.NoticeListFragment

class ResumeLessonAction(val owner: HomeFragment) : () -> Unit {

    override fun invoke() {
        owner.activity().addFragmentWithTransition(NoticeListFragment.ListFragmentFactory.create(owner.openNoticeOnStart), 1)
    }
}
