/*
 * Relays a dialog's confirm action to UpdateInfoFragment.onDialogConfirmed; cancel does nothing.
 */
package address

import app.address.UpdateInfoFragment
import app.prefs.ConfirmDialogListener

class ConfirmCallback(
    val owner: UpdateInfoFragment
) : ConfirmDialogListener {
    override fun onConfirm() {
        owner.onDialogConfirmed()
    }

    override fun onCancel() {
    }
}
