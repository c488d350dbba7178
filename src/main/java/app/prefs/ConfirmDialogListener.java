package app.prefs;

/** Answer of a confirm dialog: onConfirm for the positive button, onCancel for the other. */
public interface ConfirmDialogListener extends MyPackConstants {
}
