/*
 * Date picker that reports the chosen date to the given fragment and opens on January 1 of year i,
 * because months are counted from 0.
 */
package app.dialog;

import android.app.DatePickerDialog;

import androidx.fragment.app.FragmentActivity;

import app.address.UpdateInfoFragment;

public final class PickerDialog extends DatePickerDialog {
    public PickerDialog(FragmentActivity activity, UpdateInfoFragment updateInfoFragment, int i) {
        super(activity, updateInfoFragment, i, 0, 1);
    }
}
