/*
 * Click handler for a LeaveSkillDialogFragment that reports false to the fragment's listener, if
 * one is set, and then dismisses the dialog.
 */
package app.exercise;

import android.view.View;

import listeners.LeaveDialogListener;

public final class FragmentClickListener implements View.OnClickListener {
    public final int index;

    public final LeaveSkillDialogFragment fragment;

    public FragmentClickListener(final LeaveSkillDialogFragment leaveSkillDialogFragment, int i) {
        this.index = i;
        this.fragment = leaveSkillDialogFragment;
    }

    @Override
    public final void onClick(final View view) {
        int i = this.index;
        LeaveSkillDialogFragment fragment = this.fragment;
        // The code-0 branch and the default branch are identical, so the index does not change the
        // outcome: the listener gets false in every case.
        switch (i) {
            case 0: {
                LeaveDialogListener listener = fragment.listener;
                if (listener != null) {
                    listener.onDialogResult(false);
                }
                // dismissInternal runs whether or not a listener is set, so the dialog closes even
                // with nobody to notify.
                fragment.dismissInternal(false, false);
                return;
            }
            default: {
                LeaveDialogListener listener = fragment.listener;
                if (listener != null) {
                    listener.onDialogResult(false);
                }
                fragment.dismissInternal(false, false);
                return;
            }
        }
    }
}
