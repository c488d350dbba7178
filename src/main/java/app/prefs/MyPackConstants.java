package app.prefs;

/** Answer of a confirm dialog (also named ConfirmDialogListener). */
public interface MyPackConstants {
    int INITIAL_INDEX = 0;

    default void onConfirm() {
        onSuccess();
    }

    default void onCancel() {
    }

    default void onSuccess() {
    }

    /** The dialog's reset button: confirms. */
    default void onReset() {
        onConfirm();
    }
}
