package app.profilesetup;

import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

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
                ph.h_2.f(setupProfileFragment, "");
                setupProfileFragment.selectedUniversity = setupProfileFragment.universities.get(i).c();
                AutoCompleteTextView autoCompleteTextView = (AutoCompleteTextView) setupProfileFragment.findCachedViewById(R.ViewId.edtUniversityName);
                ph.h_2.e(autoCompleteTextView, "edtUniversityName");
                autoCompleteTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon__input_search, 0);
                SchoolSelectionCallback schoolSelectionCallback = setupProfileFragment.presenter;
                if (schoolSelectionCallback != null) {
                    schoolSelectionCallback.c(setupProfileFragment.selectedUniversity);
                    ((TextView) setupProfileFragment.findCachedViewById(R.ViewId.tvRegister)).setEnabled(setupProfileFragment.isFormValid());
                    ((TextView) setupProfileFragment.findCachedViewById(R.ViewId.tvErrorUniversityName)).setVisibility(8);
                    return;
                }
                ph.h_2.k("presenter");
                throw null;
            default:
                int i4 = SetupProfileFragment.DEFAULT_INDEX;
                ph.h_2.f(setupProfileFragment, "");
                setupProfileFragment.selectedHighSchool = setupProfileFragment.highSchools.get(i).c();
                ((TextView) setupProfileFragment.findCachedViewById(R.ViewId.tvErrorHighSchoolName)).setVisibility(8);
                AutoCompleteTextView autoCompleteTextView2 = (AutoCompleteTextView) setupProfileFragment.findCachedViewById(R.ViewId.edtHighSchoolName);
                ph.h_2.e(autoCompleteTextView2, "edtHighSchoolName");
                autoCompleteTextView2.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon__input_search, 0);
                ((TextView) setupProfileFragment.findCachedViewById(R.ViewId.tvRegister)).setEnabled(setupProfileFragment.isFormValid());
                return;
        }
    }
}
