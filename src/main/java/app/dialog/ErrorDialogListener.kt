package app.dialog

import app.prefs.ConfirmDialogListener
import jp.calsazo.koremana.model.eventbus.CustomEventApp
import org.greenrobot.eventbus.EventBus

/** After a "no test content" error: back to the home tab. */
class ErrorDialogListener : ConfirmDialogListener {
    override fun onConfirm() {
        EventBus.getDefault().post(CustomEventApp(actionHome = true))
    }

    override fun onCancel() {
        EventBus.getDefault().post(CustomEventApp(reloadBadge = true))
    }
}
