/*
 * Click handler that dismisses a dialog and then calls onConfirm on an optional callback. Each
 * branch, including default, runs the same steps in the same order, so the mode has no effect.
 * Unlike DialogActionListener, no mode here calls onCancel or calls the callback before
 * dismissing.
 */
package app.prefs;

import android.app.Dialog;
import android.view.View;
import kotlin.jvm.internal.Intrinsics;

public final class DialogDismissListener implements View.OnClickListener {
    public final int mode;
    public final Dialog dialog;
    /**
     * Nullable; with a null callback a click only dismisses the dialog.
     */
    public final MyPackConstants callback;

    public DialogDismissListener(Dialog dialog, MyPackConstants myPackConstants, int mode) {
        this.mode = mode;
        this.dialog = dialog;
        this.callback = myPackConstants;
    }

    @Override
    public final void onClick(View view) {
        int mode = this.mode;
        MyPackConstants myPackConstants = this.callback;
        Dialog dialog = this.dialog;
        switch (mode) {
            case 0:
                // Fails with an exception on a null dialog, before either dismiss or the callback
                // runs.
                Intrinsics.checkNotNullParameter(dialog, "$this_apply");
                dialog.dismiss();
                if (myPackConstants != null) {
                    myPackConstants.onConfirm();
                    break;
                }
                // break leaves the switch, and since nothing follows it, it ends onClick just like
                // the return in the other branches.
                break;
            case 1:
                Intrinsics.checkNotNullParameter(dialog, "$this_apply");
                dialog.dismiss();
                if (myPackConstants != null) {
                    myPackConstants.onConfirm();
                    return;
                }
                return;
            case 2:
                Intrinsics.checkNotNullParameter(dialog, "$this_apply");
                dialog.dismiss();
                if (myPackConstants != null) {
                    myPackConstants.onConfirm();
                    return;
                }
                return;
            case 3:
                Intrinsics.checkNotNullParameter(dialog, "$this_apply");
                dialog.dismiss();
                if (myPackConstants != null) {
                    myPackConstants.onConfirm();
                    return;
                }
                return;
            default:
                Intrinsics.checkNotNullParameter(dialog, "$this_apply");
                dialog.dismiss();
                if (myPackConstants != null) {
                    myPackConstants.onConfirm();
                    return;
                }
                return;
        }
    }
}
