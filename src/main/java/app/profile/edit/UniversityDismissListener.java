/*
 * When the university name dropdown is dismissed, puts the search icon back as the field's
 * right-hand compound drawable, with no left, top or bottom drawable.
 */
package app.profile.edit;

import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import checks.NullChecks;
import jp.co.benesse.stlike.R;

public final class UniversityDismissListener implements AutoCompleteTextView.OnDismissListener {
    public final ChangeProfileFragment fragment;

    public UniversityDismissListener(ChangeProfileFragment changeProfileFragment) {
        this.fragment = changeProfileFragment;
    }

    @Override // android.widget.AutoCompleteTextView.OnDismissListener
    public final void onDismiss() {
        int noSelection = ChangeProfileFragment.NO_SELECTION;
        ChangeProfileFragment changeProfileFragment = this.fragment;
        NullChecks.checkParameter(changeProfileFragment, "");
        AutoCompleteTextView autoCompleteTextView = (AutoCompleteTextView) changeProfileFragment.findCachedView(R.id.edtUniversityName);
        NullChecks.checkValue(autoCompleteTextView, "edtUniversityName");
        // Zero means no drawable on that side. Only the right icon is set, and it replaces any
        // drawable set there before.
        autoCompleteTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon__input_search, 0);
    }
}
