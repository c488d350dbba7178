/*
 * Confirming deletes the owner's pack by dataId through lessonRepository; cancelling does nothing.
 */
package app.garrara

import app.prefs.ConfirmDialogListener

class ResultCallback(private val owner: EditGarraRaFragment) : ConfirmDialogListener {
    override fun onConfirm() {
        owner.apply {
            lessonRepository.deletePack(dataId)
        }
    }

    override fun onCancel() {
        // do nothing
    }
}
