/*
 * Either dialog button refreshes the owning HomeFragment's content and then posts HomeFragment's
 * reload event.
 */
package app.home2

import callbacks.DialogCallbacks

class DialogActionListener(val owner: HomeFragment) : DialogCallbacks {

    override fun onPositiveClicked() {
        owner.refreshContent()
        HomeFragment.postReloadEvent()
    }

    override fun onNegativeClicked() {
        owner.refreshContent()
        HomeFragment.postReloadEvent()
    }
}
