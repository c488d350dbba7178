/*
 * Confirming the dialog calls the splash fragment's goToMainScreen; cancelling does nothing.
 */
package app.splash

import app.prefs.ConfirmDialogListener

class DialogCloseCallback(val x: SplashFragment) : ConfirmDialogListener {

    override fun onCancel() {}

    override fun onConfirm() { x.goToMainScreen() }
}
