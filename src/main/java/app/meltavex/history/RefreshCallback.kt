/*
 * Reloads the pack list from page 1 when the confirm dialog is confirmed; cancelling does nothing.
 */
package app.meltavex.history

import app.prefs.ConfirmDialogListener

class RefreshCallback(
    private val fragment: PackListFragment
) : ConfirmDialogListener {
    override fun onCancel() {
    }

    override fun onConfirm() {
        fragment.loadPacks()
    }
}
