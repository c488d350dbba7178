/*
 * Opens a NoticeListFragment created with false on the owner's content activity, using transition
 * 1.
 */
package app.home

import app.notice.NoticeListFragment

class OpenLessonListAction(
    val owner: PackTabFragment
) : Function0<Unit> {
    override fun invoke() {
        // お知らせ画面起動
        owner.getContentActivity().addFragmentWithTransition(NoticeListFragment.ListFragmentFactory.create(false), 1)
    }
}
