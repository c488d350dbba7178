package db

import app.prefs.ConfirmDialogListener

/** Answer of an information-only dialog: either button just closes it. */
class ContentView : ConfirmDialogListener {
    override fun onConfirm() = Unit
    override fun onCancel() = Unit
}
