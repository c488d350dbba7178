/*
 * Click handler that closes a dialog and notifies an optional MyPackConstants callback. Modes 4
 * and 5 call onCancel; modes 0 to 3 and any value outside 0 to 5 call onConfirm. Every mode except
 * 3 dismisses first and calls the callback second. Mode 3, which the two-argument constructor also
 * sets, reverses that order.
 */
package app.prefs;

import android.app.Dialog;
import android.view.View;
import kotlin.jvm.internal.Intrinsics;

public final class DialogActionListener implements View.OnClickListener {
    public final int mode;
    public final Dialog dialog;
    /**
     * May be null; each branch then only dismisses the dialog and calls nothing else.
     */
    public final MyPackConstants callback;

    public DialogActionListener(Dialog dialog, MyPackConstants myPackConstants, int mode) {
        this.mode = mode;
        this.dialog = dialog;
        this.callback = myPackConstants;
    }

    @Override
    public final void onClick(View view) {
        int mode = this.mode;
        MyPackConstants myPackConstants = this.callback;
        Dialog dialog = this.dialog;
        // Example: mode 4 dismisses and then calls onCancel; mode 9 falls to default, dismisses
        // and then calls onConfirm.
        switch (mode) {
            case 0:
                Intrinsics.checkNotNullParameter(dialog, "$this_apply");
                dialog.dismiss();
                if (myPackConstants != null) {
                    myPackConstants.onConfirm();
                    // break and return end the method the same way here, as nothing follows the
                    // switch.
                    break;
                }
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
                // Here the callback runs before the dialog is dismissed.
                Intrinsics.checkNotNullParameter(dialog, "$this_apply");
                if (myPackConstants != null) {
                    // If onConfirm throws, the dismiss below never runs and the dialog stays open.
                    myPackConstants.onConfirm();
                }
                dialog.dismiss();
                return;
            case 4:
                Intrinsics.checkNotNullParameter(dialog, "$this_apply");
                dialog.dismiss();
                if (myPackConstants != null) {
                    myPackConstants.onCancel();
                    return;
                }
                return;
            case 5:
                Intrinsics.checkNotNullParameter(dialog, "$this_apply");
                dialog.dismiss();
                if (myPackConstants != null) {
                    myPackConstants.onCancel();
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

    /**
     * Fixes mode 3, the confirm-then-dismiss order; its argument order differs from the
     * three-argument constructor.
     */
    public DialogActionListener(MyPackConstants myPackConstants, Dialog dialog) {
        this.mode = 3;
        this.callback = myPackConstants;
        this.dialog = dialog;
    }
}
