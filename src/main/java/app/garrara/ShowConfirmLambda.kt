/*
 * Hides the owner's keyboard, then shows a confirm dialog whose ResultCallback deletes the pack on
 * confirm.
 */
package app.garrara

import app.prefs.DialogUtils

class ShowConfirmLambda(private val owner: EditGarraRaFragment) : Function0<Unit> {
    override fun invoke() {
        owner.apply {
            hideKeyboard()
            DialogUtils.showConfirmDialog(context, ResultCallback(owner = this))
        }
    }
}
