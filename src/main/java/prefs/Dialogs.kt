package prefs

import android.content.Context
import app.prefs.ConfirmDialogListener
import app.prefs.DialogUtils

/** A message dialog whose button calls [listener]. */
fun showDialog(context: Context?, message: String?, listener: ConfirmDialogListener? = null) =
    DialogUtils.showMessage(context, message, listener)
