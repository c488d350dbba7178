/*
 * Closes the connect-account screen through its fragment when the user confirms the close dialog;
 * cancelling does nothing.
 */
package app.account.connect

import app.prefs.ConfirmDialogListener

class CloseConfirmListener(val fragment: ConnectAccountFragment2) : ConfirmDialogListener {

    override fun onConfirm() {
        if (0 == 0) {
            fragment.closeScreen()
        }
    }

    override fun onCancel() {
    }
}
