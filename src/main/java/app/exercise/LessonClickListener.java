/*
 * Click handler for a ConfirmLeaveDialog that reports a boolean to the dialog's listener and then
 * dismisses it. Index 0 reports false, and any other index reports true.
 */
package app.exercise;

import android.view.View;

import listeners.LeaveDialogListener;

public final class LessonClickListener implements View.OnClickListener {
    public final int index;

    public final ConfirmLeaveDialog fragment;

    public LessonClickListener(final ConfirmLeaveDialog confirmLeaveDialog, int i) {
        this.index = i;
        this.fragment = confirmLeaveDialog;
    }

    @Override
    public final void onClick(final View view) {
        int i = this.index;
        final ConfirmLeaveDialog fragment = this.fragment;
        switch (i) {
            case 0: {
                LeaveDialogListener listener = fragment.listener;
                if (listener != null) {
                    listener.onDialogResult(false);
                }
                // The dialog is dismissed even when no listener is set, so a click always closes
                // it.
                fragment.dismissInternal(false, false);
                return;
            }
            default: {
                LeaveDialogListener listener = fragment.listener;
                if (listener != null) {
                    // Any non-zero index reaches this branch. For example, index 1 reports true.
                    listener.onDialogResult(true);
                }
                fragment.dismissInternal(false, false);
                return;
            }
        }
    }
}
