/*
 * Restores the search icon on a school name field when its suggestion dropdown closes, with the
 * field chosen by an integer given at construction.
 */
package app.profilesetup;

import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import jp.co.benesse.stlike.R;
import kotlin.jvm.internal.Intrinsics;

/**
 * One listener serves either the university field or the high school field. The type decides
 * which, and it cannot change after construction.
 */
public final class SchoolDismissListener implements AutoCompleteTextView.OnDismissListener {
    // 0: university field, otherwise: high school field
    public final int type;
    public final SetupProfileFragment fragment;

    public SchoolDismissListener(SetupProfileFragment setupProfileFragment, int i) {
        this.type = i;
        this.fragment = setupProfileFragment;
    }

    @Override
    public final void onDismiss() {
        int i = this.type;
        SetupProfileFragment setupProfileFragment = this.fragment;
        switch (i) {
            case 0:
                int i2 = SetupProfileFragment.DEFAULT_INDEX;
                Intrinsics.checkNotNullParameter(setupProfileFragment, "");
                AutoCompleteTextView autoCompleteTextView = (AutoCompleteTextView) setupProfileFragment.findCachedViewById(R.id.edtUniversityName);
                Intrinsics.checkNotNullExpressionValue(autoCompleteTextView, "edtUniversityName");
                // A resource id of 0 means no drawable, so the left, top and bottom slots are
                // cleared and only the right slot shows icon__input_search.
                autoCompleteTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon__input_search, 0);
                return;
            default:
                int i3 = SetupProfileFragment.DEFAULT_INDEX;
                Intrinsics.checkNotNullParameter(setupProfileFragment, "");
                AutoCompleteTextView autoCompleteTextView2 = (AutoCompleteTextView) setupProfileFragment.findCachedViewById(R.id.edtHighSchoolName);
                Intrinsics.checkNotNullExpressionValue(autoCompleteTextView2, "edtHighSchoolName");
                // Only the high school branch then recomputes register enablement from
                // isFormValid. The university branch stops after resetting the icon.
                autoCompleteTextView2.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon__input_search, 0);
                ((TextView) setupProfileFragment.findCachedViewById(R.id.tvRegister)).setEnabled(setupProfileFragment.isFormValid());
                return;
        }
    }
}
