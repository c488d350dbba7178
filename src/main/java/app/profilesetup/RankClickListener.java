/*
 * Handles taps on the profile setup screen by routing each one, through an integer fixed at
 * construction, to one action on a shared SetupProfileFragment. Type 0 starts registration. Type 1
 * resets school focus and error state and schedules a delayed spinner task. Every other type
 * writes a math, English or Japanese rank, or a grade, into an int field on the fragment. Each of
 * those branches marks the tapped view selected, deselects a hard-coded list of buttons from the
 * same group, and then recomputes whether the register button is enabled from the fragment's form
 * validity.
 */
package app.profilesetup;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import jp.co.benesse.stlike.R;
import kotlin.jvm.internal.Intrinsics;

/**
 * One instance is created per button, and many instances can share one fragment. The listener
 * keeps no state beyond its two final fields, so a given instance always takes the same branch.
 */
public final class RankClickListener implements View.OnClickListener {
    // Selects which button this listener handles (rank and school year choices)
    public final int type;
    /**
     * Every branch acts on this fragment. Its mathRank, englishRank, japaneseRank and grade fields
     * are written directly, and its views are looked up through findCachedViewById on each click
     * rather than held here.
     */
    public final SetupProfileFragment fragment;

    /**
     * Note the argument order: fragment first, then type. Nothing is checked here, so a null
     * fragment only shows up when onClick reaches its not-null check.
     */
    public RankClickListener(SetupProfileFragment setupProfileFragment, int i) {
        this.type = i;
        this.fragment = setupProfileFragment;
    }

    /**
     * Reads both fields into locals once, then runs exactly one branch. Every branch ends in
     * return, so no case falls through into the next. The view argument is the view that was
     * clicked, and it is the one marked selected.
     */
    @Override
    public final void onClick(View view) {
        int i = this.type;
        SetupProfileFragment setupProfileFragment = this.fragment;
        // Cases 0 to 13 are explicit, and any other value, negative or above 13, goes to default.
        // For example, type 12 sets grade to 1, selects the tapped view, deselects eight other
        // grade buttons and refreshes the register button.
        switch (i) {
            case 0:
                int i2 = SetupProfileFragment.DEFAULT_INDEX;
                // Fails fast on a null fragment before any state is touched, and the same check
                // opens every branch.
                Intrinsics.checkNotNullParameter(setupProfileFragment, "");
                // Registration is handed off entirely: this branch changes no selection and does
                // not update the register button.
                setupProfileFragment.register();
                return;
            case 1:
                int i3 = SetupProfileFragment.DEFAULT_INDEX;
                Intrinsics.checkNotNullParameter(setupProfileFragment, "");
                // These two calls run before the tapped view changes, so they see the form as it
                // was before this tap.
                setupProfileFragment.clearSchoolFocus();
                setupProfileFragment.updateErrorState();
                // This is the only branch that null-checks the view. The rank and grade branches
                // call view.setSelected directly.
                Intrinsics.checkNotNullExpressionValue(view, "");
                view.setSelected(true);
                // Besides selecting the view, this forces it enabled, even if it was disabled
                // before.
                view.setEnabled(true);
                // A new Handler on the main looper runs PendingSpinnerTask with argument 2 about
                // 100 ms later, after this handler has returned. Nothing cancels an earlier post,
                // so repeated taps each queue their own task.
                new Handler(Looper.getMainLooper()).postDelayed(new PendingSpinnerTask(setupProfileFragment, 2), 100L);
                return;
            case 2:
                int i4 = SetupProfileFragment.DEFAULT_INDEX;
                Intrinsics.checkNotNullParameter(setupProfileFragment, "");
                // The math cases store odd values: 1 here, 3 in case 3 and 5 in case 4.
                setupProfileFragment.mathRank = 1;
                // The list below deselects tvMathRank40, 60, 80, 100 and the unknown button, but
                // leaves tvMathRank20 untouched. Its last line recomputes register enablement, and
                // it must stay after the mathRank assignment so that isFormValid sees the new
                // value.
                view.setSelected(true);
                ((TextView) setupProfileFragment.findCachedViewById(R.id.tvMathRank40)).setSelected(false);
                ((TextView) setupProfileFragment.findCachedViewById(R.id.tvMathRank60)).setSelected(false);
                ((TextView) setupProfileFragment.findCachedViewById(R.id.tvMathRank80)).setSelected(false);
                ((TextView) setupProfileFragment.findCachedViewById(R.id.tvMathRank100)).setSelected(false);
                ((TextView) setupProfileFragment.findCachedViewById(R.id.tvMathUnknownRank)).setSelected(false);
                ((TextView) setupProfileFragment.findCachedViewById(R.id.tvRegister)).setEnabled(setupProfileFragment.isFormValid());
                return;
            case 3:
                int i5 = SetupProfileFragment.DEFAULT_INDEX;
                Intrinsics.checkNotNullParameter(setupProfileFragment, "");
                // Stores 3. Here the button left off the list is tvMathRank60, so 20, 40, 80, 100
                // and unknown are deselected.
                setupProfileFragment.mathRank = 3;
                view.setSelected(true);
                ((TextView) setupProfileFragment.findCachedViewById(R.id.tvMathRank20)).setSelected(false);
                ((TextView) setupProfileFragment.findCachedViewById(R.id.tvMathRank40)).setSelected(false);
                ((TextView) setupProfileFragment.findCachedViewById(R.id.tvMathRank80)).setSelected(false);
                ((TextView) setupProfileFragment.findCachedViewById(R.id.tvMathRank100)).setSelected(false);
                ((TextView) setupProfileFragment.findCachedViewById(R.id.tvMathUnknownRank)).setSelected(false);
                ((TextView) setupProfileFragment.findCachedViewById(R.id.tvRegister)).setEnabled(setupProfileFragment.isFormValid());
                return;
            case 4:
                int i6 = SetupProfileFragment.DEFAULT_INDEX;
                Intrinsics.checkNotNullParameter(setupProfileFragment, "");
                // Stores 5 and leaves tvMathRank100 off the list. tvMathRank40 and tvMathRank80
                // are deselected by all three math cases.
                setupProfileFragment.mathRank = 5;
                view.setSelected(true);
                ((TextView) setupProfileFragment.findCachedViewById(R.id.tvMathRank20)).setSelected(false);
                ((TextView) setupProfileFragment.findCachedViewById(R.id.tvMathRank40)).setSelected(false);
                ((TextView) setupProfileFragment.findCachedViewById(R.id.tvMathRank60)).setSelected(false);
                ((TextView) setupProfileFragment.findCachedViewById(R.id.tvMathRank80)).setSelected(false);
                ((TextView) setupProfileFragment.findCachedViewById(R.id.tvMathUnknownRank)).setSelected(false);
                ((TextView) setupProfileFragment.findCachedViewById(R.id.tvRegister)).setEnabled(setupProfileFragment.isFormValid());
                return;
            case 5:
                int i7 = SetupProfileFragment.DEFAULT_INDEX;
                Intrinsics.checkNotNullParameter(setupProfileFragment, "");
                // The English cases store even values: 2 here, 4 in case 6 and 6 in case 7. This
                // case leaves tvEnglishRank40 off the deselection list.
                setupProfileFragment.englishRank = 2;
                view.setSelected(true);
                ((TextView) setupProfileFragment.findCachedViewById(R.id.tvEnglishRank20)).setSelected(false);
                ((TextView) setupProfileFragment.findCachedViewById(R.id.tvEnglishRank60)).setSelected(false);
                ((TextView) setupProfileFragment.findCachedViewById(R.id.tvEnglishRank80)).setSelected(false);
                ((TextView) setupProfileFragment.findCachedViewById(R.id.tvEnglishRank100)).setSelected(false);
                ((TextView) setupProfileFragment.findCachedViewById(R.id.tvEnglishUnknownRank)).setSelected(false);
                ((TextView) setupProfileFragment.findCachedViewById(R.id.tvRegister)).setEnabled(setupProfileFragment.isFormValid());
                return;
            case 6:
                int i8 = SetupProfileFragment.DEFAULT_INDEX;
                Intrinsics.checkNotNullParameter(setupProfileFragment, "");
                // Stores 4 and leaves tvEnglishRank80 off the list.
                setupProfileFragment.englishRank = 4;
                view.setSelected(true);
                ((TextView) setupProfileFragment.findCachedViewById(R.id.tvEnglishRank20)).setSelected(false);
                ((TextView) setupProfileFragment.findCachedViewById(R.id.tvEnglishRank40)).setSelected(false);
                ((TextView) setupProfileFragment.findCachedViewById(R.id.tvEnglishRank60)).setSelected(false);
                ((TextView) setupProfileFragment.findCachedViewById(R.id.tvEnglishRank100)).setSelected(false);
                ((TextView) setupProfileFragment.findCachedViewById(R.id.tvEnglishUnknownRank)).setSelected(false);
                ((TextView) setupProfileFragment.findCachedViewById(R.id.tvRegister)).setEnabled(setupProfileFragment.isFormValid());
                return;
            case 7:
                int i9 = SetupProfileFragment.DEFAULT_INDEX;
                Intrinsics.checkNotNullParameter(setupProfileFragment, "");
                // Stores 6 and deselects all five numbered English buttons, leaving only
                // tvEnglishUnknownRank untouched.
                setupProfileFragment.englishRank = 6;
                view.setSelected(true);
                ((TextView) setupProfileFragment.findCachedViewById(R.id.tvEnglishRank20)).setSelected(false);
                ((TextView) setupProfileFragment.findCachedViewById(R.id.tvEnglishRank40)).setSelected(false);
                ((TextView) setupProfileFragment.findCachedViewById(R.id.tvEnglishRank60)).setSelected(false);
                ((TextView) setupProfileFragment.findCachedViewById(R.id.tvEnglishRank80)).setSelected(false);
                ((TextView) setupProfileFragment.findCachedViewById(R.id.tvEnglishRank100)).setSelected(false);
                ((TextView) setupProfileFragment.findCachedViewById(R.id.tvRegister)).setEnabled(setupProfileFragment.isFormValid());
                return;
            case 8:
                int i10 = SetupProfileFragment.DEFAULT_INDEX;
                Intrinsics.checkNotNullParameter(setupProfileFragment, "");
                // The Japanese cases store the same values as the English ones: 2, 4 and 6. This
                // one leaves tvJpRank40 off the list.
                setupProfileFragment.japaneseRank = 2;
                view.setSelected(true);
                ((TextView) setupProfileFragment.findCachedViewById(R.id.tvJpRank20)).setSelected(false);
                ((TextView) setupProfileFragment.findCachedViewById(R.id.tvJpRank60)).setSelected(false);
                ((TextView) setupProfileFragment.findCachedViewById(R.id.tvJpRank80)).setSelected(false);
                ((TextView) setupProfileFragment.findCachedViewById(R.id.tvJpRank100)).setSelected(false);
                ((TextView) setupProfileFragment.findCachedViewById(R.id.tvJpUnknownRank)).setSelected(false);
                ((TextView) setupProfileFragment.findCachedViewById(R.id.tvRegister)).setEnabled(setupProfileFragment.isFormValid());
                return;
            case 9:
                int i11 = SetupProfileFragment.DEFAULT_INDEX;
                Intrinsics.checkNotNullParameter(setupProfileFragment, "");
                // Stores 4, and tvJpRank80 is the button left off.
                setupProfileFragment.japaneseRank = 4;
                view.setSelected(true);
                ((TextView) setupProfileFragment.findCachedViewById(R.id.tvJpRank20)).setSelected(false);
                ((TextView) setupProfileFragment.findCachedViewById(R.id.tvJpRank40)).setSelected(false);
                ((TextView) setupProfileFragment.findCachedViewById(R.id.tvJpRank60)).setSelected(false);
                ((TextView) setupProfileFragment.findCachedViewById(R.id.tvJpRank100)).setSelected(false);
                ((TextView) setupProfileFragment.findCachedViewById(R.id.tvJpUnknownRank)).setSelected(false);
                ((TextView) setupProfileFragment.findCachedViewById(R.id.tvRegister)).setEnabled(setupProfileFragment.isFormValid());
                return;
            case 10:
                int i12 = SetupProfileFragment.DEFAULT_INDEX;
                Intrinsics.checkNotNullParameter(setupProfileFragment, "");
                // Stores 6. Every numbered Japanese button is deselected, and only tvJpUnknownRank
                // is left untouched.
                setupProfileFragment.japaneseRank = 6;
                view.setSelected(true);
                ((TextView) setupProfileFragment.findCachedViewById(R.id.tvJpRank20)).setSelected(false);
                ((TextView) setupProfileFragment.findCachedViewById(R.id.tvJpRank40)).setSelected(false);
                ((TextView) setupProfileFragment.findCachedViewById(R.id.tvJpRank60)).setSelected(false);
                ((TextView) setupProfileFragment.findCachedViewById(R.id.tvJpRank80)).setSelected(false);
                ((TextView) setupProfileFragment.findCachedViewById(R.id.tvJpRank100)).setSelected(false);
                ((TextView) setupProfileFragment.findCachedViewById(R.id.tvRegister)).setEnabled(setupProfileFragment.isFormValid());
                return;
            case 11:
                int i13 = SetupProfileFragment.DEFAULT_INDEX;
                Intrinsics.checkNotNullParameter(setupProfileFragment, "");
                // The middle-year and year buttons form one group, so each grade case deselects
                // eight of the nine. This one stores 8 and leaves tvMiddleYearTwo off. As in every
                // rank case, the register state is recomputed last, after the value is written.
                setupProfileFragment.grade = 8;
                view.setSelected(true);
                ((TextView) setupProfileFragment.findCachedViewById(R.id.tvMiddleYearOne)).setSelected(false);
                ((TextView) setupProfileFragment.findCachedViewById(R.id.tvMiddleYearThree)).setSelected(false);
                ((TextView) setupProfileFragment.findCachedViewById(R.id.tvYearOne)).setSelected(false);
                ((TextView) setupProfileFragment.findCachedViewById(R.id.tvYearTwo)).setSelected(false);
                ((TextView) setupProfileFragment.findCachedViewById(R.id.tvYearThree)).setSelected(false);
                ((TextView) setupProfileFragment.findCachedViewById(R.id.tvYearFour)).setSelected(false);
                ((TextView) setupProfileFragment.findCachedViewById(R.id.tvYearFive)).setSelected(false);
                ((TextView) setupProfileFragment.findCachedViewById(R.id.tvYearSix)).setSelected(false);
                ((TextView) setupProfileFragment.findCachedViewById(R.id.tvRegister)).setEnabled(setupProfileFragment.isFormValid());
                return;
            case 12:
                int i14 = SetupProfileFragment.DEFAULT_INDEX;
                Intrinsics.checkNotNullParameter(setupProfileFragment, "");
                // Stores 1 and leaves tvYearOne off, and all three middle-year buttons are
                // deselected.
                setupProfileFragment.grade = 1;
                view.setSelected(true);
                ((TextView) setupProfileFragment.findCachedViewById(R.id.tvMiddleYearOne)).setSelected(false);
                ((TextView) setupProfileFragment.findCachedViewById(R.id.tvMiddleYearTwo)).setSelected(false);
                ((TextView) setupProfileFragment.findCachedViewById(R.id.tvMiddleYearThree)).setSelected(false);
                ((TextView) setupProfileFragment.findCachedViewById(R.id.tvYearTwo)).setSelected(false);
                ((TextView) setupProfileFragment.findCachedViewById(R.id.tvYearThree)).setSelected(false);
                ((TextView) setupProfileFragment.findCachedViewById(R.id.tvYearFour)).setSelected(false);
                ((TextView) setupProfileFragment.findCachedViewById(R.id.tvYearFive)).setSelected(false);
                ((TextView) setupProfileFragment.findCachedViewById(R.id.tvYearSix)).setSelected(false);
                ((TextView) setupProfileFragment.findCachedViewById(R.id.tvRegister)).setEnabled(setupProfileFragment.isFormValid());
                return;
            case 13:
                int i15 = SetupProfileFragment.DEFAULT_INDEX;
                Intrinsics.checkNotNullParameter(setupProfileFragment, "");
                // Stores 3 and leaves tvYearThree off the list.
                setupProfileFragment.grade = 3;
                view.setSelected(true);
                ((TextView) setupProfileFragment.findCachedViewById(R.id.tvMiddleYearOne)).setSelected(false);
                ((TextView) setupProfileFragment.findCachedViewById(R.id.tvMiddleYearTwo)).setSelected(false);
                ((TextView) setupProfileFragment.findCachedViewById(R.id.tvMiddleYearThree)).setSelected(false);
                ((TextView) setupProfileFragment.findCachedViewById(R.id.tvYearTwo)).setSelected(false);
                ((TextView) setupProfileFragment.findCachedViewById(R.id.tvYearOne)).setSelected(false);
                ((TextView) setupProfileFragment.findCachedViewById(R.id.tvYearFour)).setSelected(false);
                ((TextView) setupProfileFragment.findCachedViewById(R.id.tvYearFive)).setSelected(false);
                ((TextView) setupProfileFragment.findCachedViewById(R.id.tvYearSix)).setSelected(false);
                ((TextView) setupProfileFragment.findCachedViewById(R.id.tvRegister)).setEnabled(setupProfileFragment.isFormValid());
                return;
            default:
                int i16 = SetupProfileFragment.DEFAULT_INDEX;
                Intrinsics.checkNotNullParameter(setupProfileFragment, "");
                // Any type not matched above lands here. It stores 5 and leaves tvYearFive off the
                // list.
                setupProfileFragment.grade = 5;
                view.setSelected(true);
                ((TextView) setupProfileFragment.findCachedViewById(R.id.tvMiddleYearOne)).setSelected(false);
                ((TextView) setupProfileFragment.findCachedViewById(R.id.tvMiddleYearTwo)).setSelected(false);
                ((TextView) setupProfileFragment.findCachedViewById(R.id.tvMiddleYearThree)).setSelected(false);
                ((TextView) setupProfileFragment.findCachedViewById(R.id.tvYearTwo)).setSelected(false);
                ((TextView) setupProfileFragment.findCachedViewById(R.id.tvYearThree)).setSelected(false);
                ((TextView) setupProfileFragment.findCachedViewById(R.id.tvYearFour)).setSelected(false);
                ((TextView) setupProfileFragment.findCachedViewById(R.id.tvYearOne)).setSelected(false);
                ((TextView) setupProfileFragment.findCachedViewById(R.id.tvYearSix)).setSelected(false);
                ((TextView) setupProfileFragment.findCachedViewById(R.id.tvRegister)).setEnabled(setupProfileFragment.isFormValid());
                return;
        }
    }
}
