/*
 * Opens a NoticeListFragment created with false on the owner's content activity, using transition
 * 1.
 */
package app.home

import app.notice.NoticeListFragment

class OpenNoticeAction(
    val owner: HomeTabFragment
) : Function0<Unit> {
    override fun invoke() {
        // 画面遷移
        owner.getContentActivity().addFragmentWithTransition(NoticeListFragment.ListFragmentFactory.create(false), 1)
    }
}
