/*
 * Handles taps on the profile setup form's choice views, with each instance's choice number
 * picking the branch. Choices 0 and 1 clear school focus, refresh the error state, select the
 * tapped view and post a PendingSpinnerTask to the main looper, which opens a spinner 100 ms
 * later. The other branches write a number into the form's mathRank, englishRank, japaneseRank or
 * grade field, select the tapped view and clear selection on a fixed list of sibling views. They
 * then set tvRegister enabled from isFormValid(). All state lives on the shared
 * SetupProfileFragment; the listener keeps only its two final fields.
 */
package app.profilesetup;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import jp.co.benesse.stlike.R;
import kotlin.jvm.internal.Intrinsics;

/**
 * Nothing changes after construction, so repeated clicks rerun the same branch against whatever
 * the form holds at that moment.
 */
public final class ChoiceClickListener implements View.OnClickListener {
    /**
     * Branch selector: 0 and 1 open spinners, 2 to 4 set mathRank, 5 to 7 englishRank, 8 to 10
     * japaneseRank, and 11 to 14 or any other value set grade.
     */
    public final int choice;
    /**
     * Fragment whose fields and cached views every branch reads and writes; each branch
     * null-checks it before touching anything.
     */
    public final SetupProfileFragment form;

    /**
     * Takes the form first and the branch number second; the number is not range-checked here, so
     * a value outside 0 to 14 reaches the default grade branch.
     */
    public ChoiceClickListener(SetupProfileFragment setupProfileFragment, int i) {
        this.choice = i;
        this.form = setupProfileFragment;
    }

    // Each choice stores its value on the form and deselects the sibling options.
    @Override
    public final void onClick(View view) {
        int i;
        String str = "";
        // Local copy so every branch works on the same form reference.
        SetupProfileFragment setupProfileFragment = this.form;
        // Every case ends in a return or is the last block, so no branch falls through into the
        // next.
        switch (this.choice) {
            // High school district choice: the spinner itself is opened later by
            // PendingSpinnerTask step 0.
            case 0:
                i = SetupProfileFragment.DEFAULT_INDEX;
                // Kotlin's checkNotNullParameter throws if the form is null, before any view is
                // touched.
                Intrinsics.checkNotNullParameter(setupProfileFragment, str);
                setupProfileFragment.clearSchoolFocus();
                setupProfileFragment.updateErrorState();
                // Fails fast on a null view before its selection state is changed.
                Intrinsics.checkNotNullExpressionValue(view, str);
                // Enabling as well as selecting keeps the tapped view usable after
                // updateErrorState has run.
                view.setSelected(true);
                view.setEnabled(true);
                // The spinner opens about 100 ms later on the main thread, not inside this click;
                // step 0 sets spinnerOpenedByClick and calls performClick on
                // spinnerHighSchoolDistrict.
                new Handler(Looper.getMainLooper()).postDelayed(new PendingSpinnerTask(setupProfileFragment, 0), 100);
                return;
            // Speciality choice: same focus and error refresh as choice 0, but it also hides
            // tvErrorSpeciality and gives the tapped view the background__spinner drawable.
            case 1:
                i = SetupProfileFragment.DEFAULT_INDEX;
                Intrinsics.checkNotNullParameter(setupProfileFragment, str);
                setupProfileFragment.clearSchoolFocus();
                setupProfileFragment.updateErrorState();
                ((TextView) setupProfileFragment.findViewCached(R.id.tvErrorSpeciality)).setVisibility(View.GONE);
                view.setBackgroundResource(R.drawable.background__spinner);
                view.setSelected(true);
                // Step 1 opens spinnerSpeciality after the same 100 ms delay.
                new Handler(Looper.getMainLooper()).postDelayed(new PendingSpinnerTask(setupProfileFragment, 1), 100);
                return;
            // Math rank branches store 2, 4 or 6 for choices 2, 3 and 4 respectively.
            case 2:
                i = SetupProfileFragment.DEFAULT_INDEX;
                Intrinsics.checkNotNullParameter(setupProfileFragment, str);
                // Example: choice 2 stores mathRank 2 and clears tvMathRank20, 60, 80, 100 and
                // tvMathUnknownRank, leaving tvMathRank40 untouched.
                setupProfileFragment.mathRank = 2;
                // The view is selected before the sibling clears, and the last step sets
                // tvRegister enabled to isFormValid(), so the button reflects the value just
                // stored.
                view.setSelected(true);
                ((TextView) setupProfileFragment.findViewCached(R.id.tvMathRank20)).setSelected(false);
                ((TextView) setupProfileFragment.findViewCached(R.id.tvMathRank60)).setSelected(false);
                ((TextView) setupProfileFragment.findViewCached(R.id.tvMathRank80)).setSelected(false);
                ((TextView) setupProfileFragment.findViewCached(R.id.tvMathRank100)).setSelected(false);
                ((TextView) setupProfileFragment.findViewCached(R.id.tvMathUnknownRank)).setSelected(false);
                ((TextView) setupProfileFragment.findViewCached(R.id.tvRegister)).setEnabled(setupProfileFragment.isFormValid());
                return;
            case 3:
                i = SetupProfileFragment.DEFAULT_INDEX;
                Intrinsics.checkNotNullParameter(setupProfileFragment, str);
                // Example: choice 3 stores mathRank 4 and clears tvMathRank20, 40, 60, 100 and
                // tvMathUnknownRank, leaving tvMathRank80 untouched.
                setupProfileFragment.mathRank = 4;
                view.setSelected(true);
                ((TextView) setupProfileFragment.findViewCached(R.id.tvMathRank20)).setSelected(false);
                ((TextView) setupProfileFragment.findViewCached(R.id.tvMathRank40)).setSelected(false);
                ((TextView) setupProfileFragment.findViewCached(R.id.tvMathRank60)).setSelected(false);
                ((TextView) setupProfileFragment.findViewCached(R.id.tvMathRank100)).setSelected(false);
                ((TextView) setupProfileFragment.findViewCached(R.id.tvMathUnknownRank)).setSelected(false);
                ((TextView) setupProfileFragment.findViewCached(R.id.tvRegister)).setEnabled(setupProfileFragment.isFormValid());
                return;
            case 4:
                i = SetupProfileFragment.DEFAULT_INDEX;
                Intrinsics.checkNotNullParameter(setupProfileFragment, str);
                // Example: choice 4 stores mathRank 6 and clears tvMathRank20 through 100, leaving
                // only tvMathUnknownRank untouched.
                setupProfileFragment.mathRank = 6;
                view.setSelected(true);
                ((TextView) setupProfileFragment.findViewCached(R.id.tvMathRank20)).setSelected(false);
                ((TextView) setupProfileFragment.findViewCached(R.id.tvMathRank40)).setSelected(false);
                ((TextView) setupProfileFragment.findViewCached(R.id.tvMathRank60)).setSelected(false);
                ((TextView) setupProfileFragment.findViewCached(R.id.tvMathRank80)).setSelected(false);
                ((TextView) setupProfileFragment.findViewCached(R.id.tvMathRank100)).setSelected(false);
                ((TextView) setupProfileFragment.findViewCached(R.id.tvRegister)).setEnabled(setupProfileFragment.isFormValid());
                return;
            // English rank branches store 1, 3 or 5 for choices 5, 6 and 7.
            case 5:
                i = SetupProfileFragment.DEFAULT_INDEX;
                Intrinsics.checkNotNullParameter(setupProfileFragment, str);
                // Example: choice 5 stores englishRank 1 and clears every English view except
                // tvEnglishRank20.
                setupProfileFragment.englishRank = 1;
                view.setSelected(true);
                ((TextView) setupProfileFragment.findViewCached(R.id.tvEnglishRank40)).setSelected(false);
                ((TextView) setupProfileFragment.findViewCached(R.id.tvEnglishRank60)).setSelected(false);
                ((TextView) setupProfileFragment.findViewCached(R.id.tvEnglishRank80)).setSelected(false);
                ((TextView) setupProfileFragment.findViewCached(R.id.tvEnglishRank100)).setSelected(false);
                ((TextView) setupProfileFragment.findViewCached(R.id.tvEnglishUnknownRank)).setSelected(false);
                ((TextView) setupProfileFragment.findViewCached(R.id.tvRegister)).setEnabled(setupProfileFragment.isFormValid());
                return;
            case 6:
                i = SetupProfileFragment.DEFAULT_INDEX;
                Intrinsics.checkNotNullParameter(setupProfileFragment, str);
                // Example: choice 6 stores englishRank 3 and leaves tvEnglishRank60 untouched
                // while clearing the other five.
                setupProfileFragment.englishRank = 3;
                view.setSelected(true);
                ((TextView) setupProfileFragment.findViewCached(R.id.tvEnglishRank20)).setSelected(false);
                ((TextView) setupProfileFragment.findViewCached(R.id.tvEnglishRank40)).setSelected(false);
                ((TextView) setupProfileFragment.findViewCached(R.id.tvEnglishRank80)).setSelected(false);
                ((TextView) setupProfileFragment.findViewCached(R.id.tvEnglishRank100)).setSelected(false);
                ((TextView) setupProfileFragment.findViewCached(R.id.tvEnglishUnknownRank)).setSelected(false);
                ((TextView) setupProfileFragment.findViewCached(R.id.tvRegister)).setEnabled(setupProfileFragment.isFormValid());
                return;
            case 7:
                i = SetupProfileFragment.DEFAULT_INDEX;
                Intrinsics.checkNotNullParameter(setupProfileFragment, str);
                // Example: choice 7 stores englishRank 5 and leaves tvEnglishRank100 untouched
                // while clearing the other five.
                setupProfileFragment.englishRank = 5;
                view.setSelected(true);
                ((TextView) setupProfileFragment.findViewCached(R.id.tvEnglishRank20)).setSelected(false);
                ((TextView) setupProfileFragment.findViewCached(R.id.tvEnglishRank40)).setSelected(false);
                ((TextView) setupProfileFragment.findViewCached(R.id.tvEnglishRank60)).setSelected(false);
                ((TextView) setupProfileFragment.findViewCached(R.id.tvEnglishRank80)).setSelected(false);
                ((TextView) setupProfileFragment.findViewCached(R.id.tvEnglishUnknownRank)).setSelected(false);
                ((TextView) setupProfileFragment.findViewCached(R.id.tvRegister)).setEnabled(setupProfileFragment.isFormValid());
                return;
            // Japanese rank branches mirror the English ones, storing 1, 3 or 5 for choices 8, 9
            // and 10.
            case 8:
                i = SetupProfileFragment.DEFAULT_INDEX;
                Intrinsics.checkNotNullParameter(setupProfileFragment, str);
                // Example: choice 8 stores japaneseRank 1 and clears every Jp view except
                // tvJpRank20.
                setupProfileFragment.japaneseRank = 1;
                view.setSelected(true);
                ((TextView) setupProfileFragment.findViewCached(R.id.tvJpRank40)).setSelected(false);
                ((TextView) setupProfileFragment.findViewCached(R.id.tvJpRank60)).setSelected(false);
                ((TextView) setupProfileFragment.findViewCached(R.id.tvJpRank80)).setSelected(false);
                ((TextView) setupProfileFragment.findViewCached(R.id.tvJpRank100)).setSelected(false);
                ((TextView) setupProfileFragment.findViewCached(R.id.tvJpUnknownRank)).setSelected(false);
                ((TextView) setupProfileFragment.findViewCached(R.id.tvRegister)).setEnabled(setupProfileFragment.isFormValid());
                return;
            case 9:
                i = SetupProfileFragment.DEFAULT_INDEX;
                Intrinsics.checkNotNullParameter(setupProfileFragment, str);
                // Example: choice 9 stores japaneseRank 3 and leaves tvJpRank60 untouched.
                setupProfileFragment.japaneseRank = 3;
                view.setSelected(true);
                ((TextView) setupProfileFragment.findViewCached(R.id.tvJpRank20)).setSelected(false);
                ((TextView) setupProfileFragment.findViewCached(R.id.tvJpRank40)).setSelected(false);
                ((TextView) setupProfileFragment.findViewCached(R.id.tvJpRank80)).setSelected(false);
                ((TextView) setupProfileFragment.findViewCached(R.id.tvJpRank100)).setSelected(false);
                ((TextView) setupProfileFragment.findViewCached(R.id.tvJpUnknownRank)).setSelected(false);
                ((TextView) setupProfileFragment.findViewCached(R.id.tvRegister)).setEnabled(setupProfileFragment.isFormValid());
                return;
            case 10:
                i = SetupProfileFragment.DEFAULT_INDEX;
                Intrinsics.checkNotNullParameter(setupProfileFragment, str);
                // Example: choice 10 stores japaneseRank 5 and leaves tvJpRank100 untouched.
                setupProfileFragment.japaneseRank = 5;
                view.setSelected(true);
                ((TextView) setupProfileFragment.findViewCached(R.id.tvJpRank20)).setSelected(false);
                ((TextView) setupProfileFragment.findViewCached(R.id.tvJpRank40)).setSelected(false);
                ((TextView) setupProfileFragment.findViewCached(R.id.tvJpRank60)).setSelected(false);
                ((TextView) setupProfileFragment.findViewCached(R.id.tvJpRank80)).setSelected(false);
                ((TextView) setupProfileFragment.findViewCached(R.id.tvJpUnknownRank)).setSelected(false);
                ((TextView) setupProfileFragment.findViewCached(R.id.tvRegister)).setEnabled(setupProfileFragment.isFormValid());
                return;
            // Grade branches each clear eight of the nine grade views, then refresh tvRegister as
            // the rank branches do.
            case 11:
                i = SetupProfileFragment.DEFAULT_INDEX;
                Intrinsics.checkNotNullParameter(setupProfileFragment, str);
                // Example: choice 11 stores grade 7 and leaves tvMiddleYearOne untouched.
                setupProfileFragment.grade = 7;
                view.setSelected(true);
                ((TextView) setupProfileFragment.findViewCached(R.id.tvMiddleYearTwo)).setSelected(false);
                ((TextView) setupProfileFragment.findViewCached(R.id.tvMiddleYearThree)).setSelected(false);
                ((TextView) setupProfileFragment.findViewCached(R.id.tvYearOne)).setSelected(false);
                ((TextView) setupProfileFragment.findViewCached(R.id.tvYearTwo)).setSelected(false);
                ((TextView) setupProfileFragment.findViewCached(R.id.tvYearThree)).setSelected(false);
                ((TextView) setupProfileFragment.findViewCached(R.id.tvYearFour)).setSelected(false);
                ((TextView) setupProfileFragment.findViewCached(R.id.tvYearFive)).setSelected(false);
                ((TextView) setupProfileFragment.findViewCached(R.id.tvYearSix)).setSelected(false);
                ((TextView) setupProfileFragment.findViewCached(R.id.tvRegister)).setEnabled(setupProfileFragment.isFormValid());
                return;
            case 12:
                i = SetupProfileFragment.DEFAULT_INDEX;
                Intrinsics.checkNotNullParameter(setupProfileFragment, str);
                // Example: choice 12 stores grade 9 and leaves tvMiddleYearThree untouched.
                setupProfileFragment.grade = 9;
                view.setSelected(true);
                ((TextView) setupProfileFragment.findViewCached(R.id.tvMiddleYearOne)).setSelected(false);
                ((TextView) setupProfileFragment.findViewCached(R.id.tvMiddleYearTwo)).setSelected(false);
                ((TextView) setupProfileFragment.findViewCached(R.id.tvYearOne)).setSelected(false);
                ((TextView) setupProfileFragment.findViewCached(R.id.tvYearTwo)).setSelected(false);
                ((TextView) setupProfileFragment.findViewCached(R.id.tvYearThree)).setSelected(false);
                ((TextView) setupProfileFragment.findViewCached(R.id.tvYearFour)).setSelected(false);
                ((TextView) setupProfileFragment.findViewCached(R.id.tvYearFive)).setSelected(false);
                ((TextView) setupProfileFragment.findViewCached(R.id.tvYearSix)).setSelected(false);
                ((TextView) setupProfileFragment.findViewCached(R.id.tvRegister)).setEnabled(setupProfileFragment.isFormValid());
                return;
            case 13:
                i = SetupProfileFragment.DEFAULT_INDEX;
                Intrinsics.checkNotNullParameter(setupProfileFragment, str);
                // Example: choice 13 stores grade 2 and leaves tvYearTwo untouched.
                setupProfileFragment.grade = 2;
                view.setSelected(true);
                ((TextView) setupProfileFragment.findViewCached(R.id.tvMiddleYearOne)).setSelected(false);
                ((TextView) setupProfileFragment.findViewCached(R.id.tvMiddleYearTwo)).setSelected(false);
                ((TextView) setupProfileFragment.findViewCached(R.id.tvMiddleYearThree)).setSelected(false);
                ((TextView) setupProfileFragment.findViewCached(R.id.tvYearOne)).setSelected(false);
                ((TextView) setupProfileFragment.findViewCached(R.id.tvYearThree)).setSelected(false);
                ((TextView) setupProfileFragment.findViewCached(R.id.tvYearFour)).setSelected(false);
                ((TextView) setupProfileFragment.findViewCached(R.id.tvYearFive)).setSelected(false);
                ((TextView) setupProfileFragment.findViewCached(R.id.tvYearSix)).setSelected(false);
                ((TextView) setupProfileFragment.findViewCached(R.id.tvRegister)).setEnabled(setupProfileFragment.isFormValid());
                return;
            case 14:
                i = SetupProfileFragment.DEFAULT_INDEX;
                Intrinsics.checkNotNullParameter(setupProfileFragment, str);
                // Example: choice 14 stores grade 4 and leaves tvYearFour untouched.
                setupProfileFragment.grade = 4;
                view.setSelected(true);
                ((TextView) setupProfileFragment.findViewCached(R.id.tvMiddleYearOne)).setSelected(false);
                ((TextView) setupProfileFragment.findViewCached(R.id.tvMiddleYearTwo)).setSelected(false);
                ((TextView) setupProfileFragment.findViewCached(R.id.tvMiddleYearThree)).setSelected(false);
                ((TextView) setupProfileFragment.findViewCached(R.id.tvYearTwo)).setSelected(false);
                ((TextView) setupProfileFragment.findViewCached(R.id.tvYearThree)).setSelected(false);
                ((TextView) setupProfileFragment.findViewCached(R.id.tvYearOne)).setSelected(false);
                ((TextView) setupProfileFragment.findViewCached(R.id.tvYearFive)).setSelected(false);
                ((TextView) setupProfileFragment.findViewCached(R.id.tvYearSix)).setSelected(false);
                ((TextView) setupProfileFragment.findViewCached(R.id.tvRegister)).setEnabled(setupProfileFragment.isFormValid());
                return;
            // Reached by 15 and by any value outside 0 to 14, negatives included.
            default:
                i = SetupProfileFragment.DEFAULT_INDEX;
                Intrinsics.checkNotNullParameter(setupProfileFragment, str);
                // Stores grade 6 and leaves tvYearSix untouched among the grade views.
                setupProfileFragment.grade = 6;
                view.setSelected(true);
                ((TextView) setupProfileFragment.findViewCached(R.id.tvMiddleYearOne)).setSelected(false);
                ((TextView) setupProfileFragment.findViewCached(R.id.tvMiddleYearTwo)).setSelected(false);
                ((TextView) setupProfileFragment.findViewCached(R.id.tvMiddleYearThree)).setSelected(false);
                ((TextView) setupProfileFragment.findViewCached(R.id.tvYearTwo)).setSelected(false);
                ((TextView) setupProfileFragment.findViewCached(R.id.tvYearThree)).setSelected(false);
                ((TextView) setupProfileFragment.findViewCached(R.id.tvYearFour)).setSelected(false);
                ((TextView) setupProfileFragment.findViewCached(R.id.tvYearFive)).setSelected(false);
                ((TextView) setupProfileFragment.findViewCached(R.id.tvYearOne)).setSelected(false);
                ((TextView) setupProfileFragment.findViewCached(R.id.tvRegister)).setEnabled(setupProfileFragment.isFormValid());
        }
    }
}
