/*
 * Every message and confirm dialog is built by present, which inflates dialog__message, fills the
 * title, message and up to two buttons, and shows the result through showDialog. The many show*
 * overloads differ only in which labels and which cancel button they pass. showLoadingDialog
 * builds the loading dialog the same way. The static fields remember the last dialogs shown; each
 * new dialog overwrites them without dismissing the previous one. A separate Gson instance backs
 * fromJson and parseJson.
 */
package app.prefs

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.google.gson.Gson
import jp.co.benesse.stlike.R

/**
 * The app's message, confirm and loading dialogs (layout dialog__message / dialog__loading) and the
 * JSON reader used for stored preferences. The trailing Int some callers pass is ignored.
 */
object DialogUtils {
    /**
     * Set by showDialog, like currentDialog, to the dialog shown last, whether message or loading.
     */
    @JvmField var dialog: Dialog? = null
    @JvmField var currentDialog: Dialog? = null
    /**
     * The last message dialog built by present.
     */
    @JvmField var messageDialog: Dialog? = null
    /**
     * The last loading dialog; showLoadingDialog checks it so it doesn't stack a second one.
     */
    @JvmField var loadingDialog: Dialog? = null
    @JvmField var progressDialog: Dialog? = null
    private val gson = Gson()

    /**
     * Gson's exceptions on malformed JSON reach the caller; parseJson below returns null for them
     * instead.
     */
    @JvmStatic fun <T> fromJson(type: Class<T>, json: String?): T = gson.fromJson(json, type)

    @JvmStatic fun <T> parseJson(type: Class<T>, json: String?): T? =
        try { gson.fromJson(json, type) } catch (e: Exception) { null }

    @JvmStatic @JvmOverloads
    fun setupDialog(window: Window?, dialog: Dialog, layout: Int, width: Int = ViewGroup.LayoutParams.MATCH_PARENT,
                    height: Int = ViewGroup.LayoutParams.WRAP_CONTENT, mask: Int = 0) {
        // The no-title feature has to be requested before setContentView, or Android throws.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(layout)
        // A transparent window background leaves the layout's own drawing as the visible box.
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // A height of 0 is read as wrap content, so callers may pass 0 for the default.
        window?.setLayout(width, if (height == 0) ViewGroup.LayoutParams.WRAP_CONTENT else height)
    }

    /**
     * Records the dialog in both shared fields, then shows it.
     */
    @JvmStatic fun showDialog(dialog: Dialog) {
        this.dialog = dialog
        currentDialog = dialog
        dialog.show()
    }

    /** Builds and shows a message dialog; a null cancel label hides the second button. */
    @JvmStatic
    fun present(context: Context?, title: String?, message: String?, ok: String?, cancel: String?,
                listener: ConfirmDialogListener?, okColor: Int = 0): Dialog? {
        // With no context, nothing is built and null is returned.
        context ?: return null
        return try {
            val d = Dialog(context)
            setupDialog(d.window, d, R.layout.dialog__message)
            val tvTitle = d.findViewById<TextView>(R.id.tvDialogTitle)
            tvTitle.text = title ?: ""
            // A null or empty title hides the title view; the message is always set, and is empty
            // when null.
            tvTitle.visibility = if (title.isNullOrEmpty()) View.GONE else View.VISIBLE
            d.findViewById<TextView>(R.id.tvDialogMessage).text = message ?: ""
            val btnOk = d.findViewById<TextView>(R.id.btnDialogOk)
            // A null OK label falls back to the system OK string.
            btnOk.text = ok ?: context.getString(android.R.string.ok)
            // okColor is a color resource id; 0 keeps the layout's own color.
            if (okColor != 0) btnOk.setTextColor(ContextCompat.getColor(context, okColor))
            // Both buttons share the same dialog and listener and are told apart by the number
            // passed: 0 for OK, 4 for cancel. The cancel button gets its listener even while
            // hidden.
            btnOk.setOnClickListener(DialogActionListener(d, listener, 0))
            val btnCancel = d.findViewById<TextView>(R.id.btnDialogCancel)
            btnCancel.visibility = if (cancel == null) View.GONE else View.VISIBLE
            btnCancel.text = cancel ?: ""
            btnCancel.setOnClickListener(DialogActionListener(d, listener, 4))
            // Not cancelable: back and outside taps don't close it, so the user must answer with a
            // button.
            d.setCancelable(false)
            messageDialog = d
            showDialog(d)
            d
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    /**
     * Null when there is no context; present then returns null anyway.
     */
    private fun label(context: Context?, res: Int): String? = context?.getString(res)

    /**
     * The system cancel label, used by the two-button overloads.
     */
    private fun cancelLabel(context: Context?): String? = context?.getString(android.R.string.cancel)

    @JvmStatic fun showMessage(context: Context?, message: String?) {
        present(context, null, message, null, null, null)
    }

    /**
     * Note the order here: message comes before title.
     */
    @JvmStatic fun showMessage(context: Context?, message: String?, title: String?, listener: ConfirmDialogListener?) {
        present(context, title, message, null, null, listener)
    }

    @JvmStatic fun showMessage(context: Context?, message: String?, listener: ConfirmDialogListener?) {
        present(context, null, message, null, null, listener)
    }

    @JvmStatic fun showMessage(context: Context?, message: String?, listener: ConfirmDialogListener?, mask: Int) {
        present(context, null, message, null, null, listener)
    }

    /**
     * The Int after the context is a string resource for the OK label, unlike the trailing Int of
     * the other overloads.
     */
    @JvmStatic fun showMessage(context: Context?, okLabel: Int, message: String?, listener: ConfirmDialogListener?) {
        present(context, null, message, label(context, okLabel), null, listener)
    }

    @JvmStatic fun showDialog(context: Context?, message: String?, listener: ConfirmDialogListener?, mask: Int) {
        present(context, null, message, null, null, listener)
    }

    @JvmStatic fun showDialog(context: Context?, okLabel: Int, message: String?, listener: ConfirmDialogListener?) {
        present(context, null, message, label(context, okLabel), null, listener)
    }

    @JvmStatic fun show(context: Context?, message: String?, listener: ConfirmDialogListener?, mask: Int) {
        present(context, null, message, null, null, listener)
    }

    @JvmStatic @JvmOverloads
    fun showError(context: Context?, message: String?, listener: ConfirmDialogListener? = null) {
        present(context, null, message, null, null, listener)
    }

    @JvmStatic @JvmOverloads
    fun showErrorDialog(context: Context?, message: String?, listener: ConfirmDialogListener? = null, mask: Int = 0) {
        present(context, null, message, null, null, listener)
    }

    @JvmStatic @JvmOverloads
    fun showMessageDialog(context: Context?, message: String?, listener: ConfirmDialogListener? = null, mask: Int = 0) {
        present(context, null, message, null, null, listener)
    }

    @JvmStatic fun showMessageDialog(context: Context?, okLabel: Int, message: String?, listener: ConfirmDialogListener?) {
        present(context, null, message, label(context, okLabel), null, listener)
    }

    @JvmStatic fun showNotice(context: Context?, message: String?, listener: ConfirmDialogListener?) {
        present(context, null, message, null, null, listener)
    }

    @JvmStatic fun showAlert(context: Context?, message: String?) {
        present(context, null, message, null, null, null)
    }

    @JvmStatic fun showAlert(context: Context?, okLabel: Int, message: String?, listener: ConfirmDialogListener?) {
        present(context, null, message, label(context, okLabel), null, listener)
    }

    /** Confirm dialog with a title, a body and one labelled button. */
    @JvmStatic fun showConfirm(context: Context?, title: String?, message: String?, okLabel: String?, listener: ConfirmDialogListener?) {
        present(context, title, message, okLabel, null, listener)
    }

    /**
     * The only overload that passes a custom OK color; a null cancelLabel hides the second button.
     */
    @JvmStatic fun showConfirm(context: Context?, message: String?, listener: ConfirmDialogListener?, okLabel: String?,
                               cancelLabel: String?, okColor: Int, mask: Int) {
        present(context, null, message, okLabel, cancelLabel, listener, okColor)
    }

    @JvmStatic fun showConfirm(context: Context?, okLabel: Int, message: String?, listener: ConfirmDialogListener?) {
        present(context, null, message, label(context, okLabel), null, listener)
    }

    @JvmStatic fun showConfirmDialog(context: Context?, title: String?, message: String?, okLabel: String?, listener: ConfirmDialogListener?) {
        present(context, title, message, okLabel, cancelLabel(context), listener)
    }

    @JvmStatic @JvmOverloads
    fun showConfirmDialog(context: Context?, message: String?, listener: ConfirmDialogListener?, mask: Int = 0) {
        // Always two buttons, with the system OK and cancel labels.
        present(context, null, message, null, cancelLabel(context), listener)
    }

    @JvmStatic fun showConfirmDialog(context: Context?, listener: ConfirmDialogListener?) {
        // Fixed delete-confirm text, with the cancel label taken from the system.
        present(context, null, context?.getString(R.string.msg_confirm_delete), null, cancelLabel(context), listener)
    }

    @JvmStatic fun showOptionDialog(context: Context?, message: String?, title: String?, cancelLabel: String?, okLabel: String?,
                                    listener: ConfirmDialogListener?) {
        // A null cancelLabel falls back to the system one, so this dialog always shows two
        // buttons.
        present(context, title, message, okLabel, cancelLabel ?: cancelLabel(context), listener)
    }

    @JvmStatic fun showMaintenance(context: Context?, title: String?, message: String?, okLabel: String?, listener: ConfirmDialogListener?) {
        // One button only, with the caller's title and label.
        present(context, title, message, okLabel, null, listener)
    }

    @JvmStatic fun showEmailConfirm(context: Context?, listener: ConfirmDialogListener?) {
        present(context, null, context?.getString(R.string.msg_confirm_email), null, cancelLabel(context), listener)
    }

    @JvmStatic fun showLoadingDialog(context: Context?) {
        context ?: return
        // A loading dialog already on screen is kept, so repeated calls don't stack; a dismissed
        // one is replaced.
        if (loadingDialog?.isShowing == true) return
        try {
            val d = Dialog(context)
            // The width wraps the content instead of matching the screen; the height keeps its
            // default of wrap content.
            setupDialog(d.window, d, R.layout.dialog__loading, ViewGroup.LayoutParams.WRAP_CONTENT)
            d.setCancelable(false)
            d.setOnKeyListener(ConsumeKeyListener())
            loadingDialog = d
            showDialog(d)
        } catch (e: Exception) {
            // Build failures are printed and the call does nothing more.
            e.printStackTrace()
        }
    }

    @JvmStatic fun showLoading(context: Context?) {
        showLoadingDialog(context)
    }
}
