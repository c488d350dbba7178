/*
 * Records a school picked from an autocomplete suggestion list into the shared
 * SetupProfileFragment. It then resets the field's search icon, hides that field's error text and
 * recomputes whether registering is allowed. The integer given at construction picks the
 * university or the high school path, and only the university path also passes the new code to the
 * fragment's presenter.
 */
package app.profilesetup;

import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import jp.calsazo.koremana.model.SchoolDTO;
import kotlin.jvm.internal.Intrinsics;
import presenter.SchoolSelectionCallback;
import jp.co.benesse.stlike.R;

public final class SchoolItemClickListener implements AdapterView.OnItemClickListener {
    // 0: university suggestion list, otherwise: high school suggestion list
    public final int type;
    public final SetupProfileFragment fragment;

    public SchoolItemClickListener(SetupProfileFragment setupProfileFragment, int i) {
        this.type = i;
        this.fragment = setupProfileFragment;
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterView, View view, int i, long j) {
        int i2 = this.type;
        SetupProfileFragment setupProfileFragment = this.fragment;
        switch (i2) {
            case 0:
                int i3 = SetupProfileFragment.DEFAULT_INDEX;
                Intrinsics.checkNotNullParameter(setupProfileFragment, "");
                // The adapter item must be a SchoolDTO, or the cast throws ClassCastException. Its
                // id is stored in universityCode before the presenter check, so the field is
                // updated even when the presenter is missing.
                setupProfileFragment.universityCode = ((SchoolDTO) adapterView.getItemAtPosition(i)).getId();
                AutoCompleteTextView autoCompleteTextView = (AutoCompleteTextView) setupProfileFragment.findCachedViewById(R.id.edtUniversityName);
                Intrinsics.checkNotNullExpressionValue(autoCompleteTextView, "edtUniversityName");
                autoCompleteTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon__input_search, 0);
                SchoolSelectionCallback schoolSelectionCallback = setupProfileFragment.presenter;
                if (schoolSelectionCallback != null) {
                    // The presenter receives the code before isFormValid runs. The university
                    // error text is hidden only on this path, where the presenter is set.
                    schoolSelectionCallback.setUniversityCode(setupProfileFragment.universityCode);
                    ((TextView) setupProfileFragment.findCachedViewById(R.id.tvRegister)).setEnabled(setupProfileFragment.isFormValid());
                    ((TextView) setupProfileFragment.findCachedViewById(R.id.tvErrorUniversityName)).setVisibility(View.GONE);
                    return;
                }
                // A null presenter means it was never assigned. This call always throws
                // UninitializedPropertyAccessException, so the line after it is never reached.
                Intrinsics.throwUninitializedPropertyAccessException("presenter");
                throw null;
            default:
                int i4 = SetupProfileFragment.DEFAULT_INDEX;
                Intrinsics.checkNotNullParameter(setupProfileFragment, "");
                SchoolDTO school = (SchoolDTO) adapterView.getItemAtPosition(i);
                // Both the id and the display name are written to the fragment before isFormValid
                // runs, so the register button reflects this pick. The presenter is not called on
                // this path.
                setupProfileFragment.highSchoolCode = school.getId();
                setupProfileFragment.setHighSchoolName(school.getName());
                ((TextView) setupProfileFragment.findCachedViewById(R.id.tvErrorHighSchoolName)).setVisibility(View.GONE);
                AutoCompleteTextView autoCompleteTextView2 = (AutoCompleteTextView) setupProfileFragment.findCachedViewById(R.id.edtHighSchoolName);
                Intrinsics.checkNotNullExpressionValue(autoCompleteTextView2, "edtHighSchoolName");
                autoCompleteTextView2.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon__input_search, 0);
                ((TextView) setupProfileFragment.findCachedViewById(R.id.tvRegister)).setEnabled(setupProfileFragment.isFormValid());
                return;
        }
    }
}
