/*
 * Deferred work that runs when posted to a Handler, as ChoiceClickListener does for steps 0 and 1
 * after 100 ms. Steps 0 to 2 set spinnerOpenedByClick on the form and open the high school
 * district, speciality or university district spinner through performClick. Any other step makes
 * tvErrorUniversityName visible.
 */
package app.profilesetup;

import android.view.View;
import android.widget.TextView;

import jp.calsazo.koremana.view.CustomSpinner;
import jp.co.benesse.stlike.R;
import kotlin.jvm.internal.Intrinsics;

public final class PendingSpinnerTask implements Runnable {
    public final SetupProfileFragment form;
    /**
     * Selects the action; values other than 0, 1 and 2 all take the error-view branch.
     */
    public final int step;

    /**
     * Form first, step second, matching ChoiceClickListener's constructor order.
     */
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
                Intrinsics.checkNotNullParameter(setupProfileFragment, str);
                // The flag is set before performClick, so it is already true while the spinner
                // handles the click.
                setupProfileFragment.spinnerOpenedByClick = true;
                ((CustomSpinner) setupProfileFragment.findViewCached(R.id.spinnerHighSchoolDistrict)).performClick();
                return;
            case 1:
                i = SetupProfileFragment.DEFAULT_INDEX;
                Intrinsics.checkNotNullParameter(setupProfileFragment, str);
                setupProfileFragment.spinnerOpenedByClick = true;
                ((CustomSpinner) setupProfileFragment.findViewCached(R.id.spinnerSpeciality)).performClick();
                return;
            case 2:
                i = SetupProfileFragment.DEFAULT_INDEX;
                Intrinsics.checkNotNullParameter(setupProfileFragment, str);
                setupProfileFragment.spinnerOpenedByClick = true;
                ((CustomSpinner) setupProfileFragment.findViewCached(R.id.spinnerUniversityDistrict)).performClick();
                return;
            // Catches every step outside 0 to 2.
            default:
                Intrinsics.checkNotNullParameter(setupProfileFragment, str);
                TextView errorView = (TextView) setupProfileFragment.findViewCached(R.id.tvErrorUniversityName);
                // Null-checks the view before reading its visibility; the comparison is against 0,
                // the value of View.VISIBLE, so an already shown error is left alone.
                Intrinsics.checkNotNullExpressionValue(errorView, str);
                // Show the university name error if it is not visible yet.
                if (errorView.getVisibility() != 0) {
                    ((TextView) setupProfileFragment.findViewCached(R.id.tvErrorUniversityName)).setVisibility(View.VISIBLE);
                }
                return;
        }
    }
}
