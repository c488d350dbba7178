package app.profilesetup;

import android.widget.TextView;

import jp.calsazo.koremana.view.CustomSpinner;
import jp.co.benesse.stlike.R;

public final class PendingSpinnerTask implements Runnable {
    public final SetupProfileFragment form;
    public final int step;

    public PendingSpinnerTask(SetupProfileFragment setupProfileFragment, int i) {
        this.step = i;
        this.form = setupProfileFragment;
    }

    @Override
    public final void run() {
        int i;
        String str = "";
        SetupProfileFragment setupProfileFragment = this.form;
        switch (this.step) {
            case 0:
                i = SetupProfileFragment.DEFAULT_INDEX;
                ph.h_2.f(setupProfileFragment, str);
                setupProfileFragment.spinnerOpenedByClick = true;
                ((CustomSpinner) setupProfileFragment.findViewCached(R.id.spinnerHighSchoolDistrict)).performClick();
                return;
            case 1:
                i = SetupProfileFragment.DEFAULT_INDEX;
                ph.h_2.f(setupProfileFragment, str);
                setupProfileFragment.spinnerOpenedByClick = true;
                ((CustomSpinner) setupProfileFragment.findViewCached(R.id.spinnerSpeciality)).performClick();
                return;
            case 2:
                i = SetupProfileFragment.DEFAULT_INDEX;
                ph.h_2.f(setupProfileFragment, str);
                setupProfileFragment.spinnerOpenedByClick = true;
                ((CustomSpinner) setupProfileFragment.findViewCached(R.id.spinnerUniversityDistrict)).performClick();
                return;
            default:
                ph.h_2.f(setupProfileFragment, str);
                TextView errorView = (TextView) setupProfileFragment.findViewCached(R.id.tvErrorUniversityName);
                ph.h_2.e(errorView, str);
                // Show the university name error if it is not visible yet.
                if (errorView.getVisibility() != 0) {
                    ((TextView) setupProfileFragment.findViewCached(R.id.tvErrorUniversityName)).setVisibility(0);
                }
                return;
        }
    }
}
