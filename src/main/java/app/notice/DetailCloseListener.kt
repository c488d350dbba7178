package app.notice

import jp.co.benesse.stlike.R
import util.DialogHelper

/**
 * Sub class of detail close listener
 *
 * @param f Fragment class.
 */
class DetailCloseListener(val f: NoticeListFragment)
    : NoticeListFragment.OnDetailClosedListener {

    /**
     * Callback method
     */
    override fun onClosed() {
        // Reloads the list and tracks the list screen again once the detail closes.
        f.presenter?.loadNotices()
        DialogHelper.trackScreen(v  = f.mainActivity(), id = R.string.notice_list_id, name = R.string.notice_list_name)
    }


}
