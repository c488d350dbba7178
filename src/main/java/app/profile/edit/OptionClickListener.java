/*
 * Handles taps on the profile-edit option buttons by turning this listener's kind code into a
 * change on the shared ChangeProfileFragment. Kinds 1 to 13 each store a fixed value in one of
 * four fields (mathRank, yearIndex, japaneseRank, englishRank), pass the same value to the
 * matching set…Selection method, and then call updateErrorVisibility and clearFieldFocus. Kind 0
 * instead marks the tapped view selected and enabled, and posts a DelayedRunnable of kind 2 to the
 * main thread 100 ms later. Any other kind selects notice option 1. This class sets ranks 1, 3 and
 * 5 and years 1, 3, 5 and 8; SearchButtonClickListener sets ranks 2, 4 and 6 and years 2, 4, 6, 7
 * and 9 on the same fields.
 */
package app.profile.edit;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import checks.NullChecks;

public final class OptionClickListener implements View.OnClickListener {
    /**
     * Picks the branch of onClick and is fixed at construction. Values above 13, or below 0, go to
     * the default branch, which selects notice option 1.
     */
    public final int kind;
    /**
     * Fragment that every branch writes to. It is not checked here; each branch instead calls
     * NullChecks.checkParameter on it before any use.
     */
    public final ChangeProfileFragment fragment;

    public OptionClickListener(ChangeProfileFragment changeProfileFragment, int i) {
        this.kind = i;
        this.fragment = changeProfileFragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        ChangeProfileFragment fragment = this.fragment;
        switch (this.kind) {
            case 0: {
                int noSelection = ChangeProfileFragment.NO_SELECTION;
                NullChecks.checkParameter(fragment, "");
                fragment.updateErrorVisibility();
                fragment.clearFieldFocus();
                // The view is checked for null because this branch is the only one that calls
                // setSelected and setEnabled on it directly.
                NullChecks.checkValue(view, "");
                view.setSelected(true);
                view.setEnabled(true);
                // Posting to the main looper with a 100 ms delay makes DelayedRunnable kind 2 run
                // after this click has returned, with the selected and enabled state above already
                // applied.
                new Handler(Looper.getMainLooper()).postDelayed(new DelayedRunnable(fragment, 2), 100L);
                return;
            }
            case 1: {
                int noSelection = ChangeProfileFragment.NO_SELECTION;
                NullChecks.checkParameter(fragment, "");
                // The field is assigned and the same value is passed to the setter. Keep both in
                // step when changing a value; every rank and year branch follows this pattern.
                fragment.mathRank = 1;
                fragment.setMathRankSelection(1);
                // Every branch except kind 0 ends with updateErrorVisibility and then
                // clearFieldFocus, in that order, so the error display reflects the selection just
                // made.
                fragment.updateErrorVisibility();
                fragment.clearFieldFocus();
                return;
            }
            case 2: {
                int noSelection = ChangeProfileFragment.NO_SELECTION;
                NullChecks.checkParameter(fragment, "");
                fragment.mathRank = 3;
                fragment.setMathRankSelection(3);
                fragment.updateErrorVisibility();
                fragment.clearFieldFocus();
                return;
            }
            case 3: {
                int noSelection = ChangeProfileFragment.NO_SELECTION;
                NullChecks.checkParameter(fragment, "");
                fragment.mathRank = 5;
                fragment.setMathRankSelection(5);
                fragment.updateErrorVisibility();
                fragment.clearFieldFocus();
                return;
            }
            case 4: {
                int noSelection = ChangeProfileFragment.NO_SELECTION;
                NullChecks.checkParameter(fragment, "");
                // Year cases do not follow case order: kind 4 maps to yearIndex 8, and kinds 5 to
                // 7 map to 1, 3 and 5.
                fragment.yearIndex = 8;
                fragment.setYearSelection(8);
                fragment.updateErrorVisibility();
                fragment.clearFieldFocus();
                return;
            }
            case 5: {
                int noSelection = ChangeProfileFragment.NO_SELECTION;
                NullChecks.checkParameter(fragment, "");
                fragment.yearIndex = 1;
                fragment.setYearSelection(1);
                fragment.updateErrorVisibility();
                fragment.clearFieldFocus();
                return;
            }
            case 6: {
                int noSelection = ChangeProfileFragment.NO_SELECTION;
                NullChecks.checkParameter(fragment, "");
                fragment.yearIndex = 3;
                fragment.setYearSelection(3);
                fragment.updateErrorVisibility();
                fragment.clearFieldFocus();
                return;
            }
            case 7: {
                int noSelection = ChangeProfileFragment.NO_SELECTION;
                NullChecks.checkParameter(fragment, "");
                fragment.yearIndex = 5;
                fragment.setYearSelection(5);
                fragment.updateErrorVisibility();
                fragment.clearFieldFocus();
                return;
            }
            case 8: {
                int noSelection = ChangeProfileFragment.NO_SELECTION;
                NullChecks.checkParameter(fragment, "");
                // Japanese rank cases 8 to 10 set 1, 3 and 5; English cases 11 to 13 below use the
                // same three values.
                fragment.japaneseRank = 1;
                fragment.setJapaneseRankSelection(1);
                fragment.updateErrorVisibility();
                fragment.clearFieldFocus();
                return;
            }
            case 9: {
                int noSelection = ChangeProfileFragment.NO_SELECTION;
                NullChecks.checkParameter(fragment, "");
                fragment.japaneseRank = 3;
                fragment.setJapaneseRankSelection(3);
                fragment.updateErrorVisibility();
                fragment.clearFieldFocus();
                return;
            }
            case 10: {
                int noSelection = ChangeProfileFragment.NO_SELECTION;
                NullChecks.checkParameter(fragment, "");
                fragment.japaneseRank = 5;
                fragment.setJapaneseRankSelection(5);
                fragment.updateErrorVisibility();
                fragment.clearFieldFocus();
                return;
            }
            case 11: {
                int noSelection = ChangeProfileFragment.NO_SELECTION;
                NullChecks.checkParameter(fragment, "");
                fragment.englishRank = 1;
                fragment.setEnglishRankSelection(1);
                fragment.updateErrorVisibility();
                fragment.clearFieldFocus();
                return;
            }
            case 12: {
                int noSelection = ChangeProfileFragment.NO_SELECTION;
                NullChecks.checkParameter(fragment, "");
                fragment.englishRank = 3;
                fragment.setEnglishRankSelection(3);
                fragment.updateErrorVisibility();
                fragment.clearFieldFocus();
                return;
            }
            case 13: {
                int noSelection = ChangeProfileFragment.NO_SELECTION;
                NullChecks.checkParameter(fragment, "");
                fragment.englishRank = 5;
                fragment.setEnglishRankSelection(5);
                fragment.updateErrorVisibility();
                fragment.clearFieldFocus();
                return;
            }
            default: {
                int noSelection = ChangeProfileFragment.NO_SELECTION;
                NullChecks.checkParameter(fragment, "");
                // Unknown kinds select notice option 1, while the default branch in
                // SearchButtonClickListener selects 0.
                fragment.setNoticeSelection(1);
                fragment.updateErrorVisibility();
                fragment.clearFieldFocus();
                return;
            }
        }
    }
}
