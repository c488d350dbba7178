/*
 * Touch listener for the two school name fields. Choice 0 animates the ScrollView scroller from
 * its current scrollY to root1's top plus its second child's height plus 250 px. Any other choice
 * animates to root2's top plus its second child's y. Each animation lasts 200 ms, with an
 * app.profile.edit.ScrollAnimatorListener registered for updates. The touched view is then
 * selected and enabled, and the matching text field gets the background__spinner drawable. The
 * single return is false, so the touch is not consumed here.
 */
package app.profilesetup;

import android.animation.ValueAnimator;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import jp.co.benesse.stlike.R;
import kotlin.jvm.internal.Intrinsics;

public final class ScrollToErrorTouchListener implements View.OnTouchListener {
    /**
     * 0 targets the high school block under root1; every other value targets the university block
     * under root2.
     */
    public final int choice;
    public final SetupProfileFragment form;

    public ScrollToErrorTouchListener(SetupProfileFragment setupProfileFragment, int i) {
        this.choice = i;
        this.form = setupProfileFragment;
    }

    // Animates the scroller to the touched school name field and marks it selected.
    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        int i;
        String str = "";
        SetupProfileFragment setupProfileFragment = this.form;
        // No check on motionEvent's action, so each event delivered here starts a new animation
        // and reapplies the selection.
        switch (this.choice) {
            case 0:
                i = SetupProfileFragment.DEFAULT_INDEX;
                Intrinsics.checkNotNullParameter(setupProfileFragment, str);
                // Example: root1 at y 400 with a second child 120 px tall gives a target of 400 +
                // 120 + 250 = 770; the int cast drops any fractional pixel.
                ValueAnimator highSchoolAnimator = ValueAnimator.ofInt(((ScrollView) setupProfileFragment.findViewCached(R.id.scroller)).getScrollY(), (int) (((((LinearLayout) setupProfileFragment.findViewCached(R.id.root1)).getY() + ((LinearLayout) setupProfileFragment.findViewCached(R.id.root1)).getChildAt(1).getHeight()) + 250.0f)));
                highSchoolAnimator.setDuration(200);
                // Registered with index 0 here and 1 in the university branch, so it receives each
                // animated scroll value.
                highSchoolAnimator.addUpdateListener(new app.profile.edit.ScrollAnimatorListener(setupProfileFragment, 0));
                highSchoolAnimator.start();
                Intrinsics.checkNotNullExpressionValue(view, str);
                view.setSelected(true);
                view.setEnabled(true);
                ((AutoCompleteTextView) setupProfileFragment.findViewCached(R.id.edtHighSchoolName)).setBackgroundResource(R.drawable.background__spinner);
                break;
            default:
                i = SetupProfileFragment.DEFAULT_INDEX;
                Intrinsics.checkNotNullParameter(setupProfileFragment, str);
                // Unlike the high school branch, this adds the second child's y rather than its
                // height and no 250 px offset; e.g. root2 at 900 with the child at 60 gives 960.
                ValueAnimator universityAnimator = ValueAnimator.ofInt(((ScrollView) setupProfileFragment.findViewCached(R.id.scroller)).getScrollY(), (int) (((LinearLayout) setupProfileFragment.findViewCached(R.id.root2)).getY() + ((LinearLayout) setupProfileFragment.findViewCached(R.id.root2)).getChildAt(1).getY()));
                universityAnimator.setDuration(200);
                universityAnimator.addUpdateListener(new app.profile.edit.ScrollAnimatorListener(setupProfileFragment, 1));
                universityAnimator.start();
                Intrinsics.checkNotNullExpressionValue(view, str);
                view.setSelected(true);
                view.setEnabled(true);
                ((AutoCompleteTextView) setupProfileFragment.findViewCached(R.id.edtUniversityName)).setBackgroundResource(R.drawable.background__spinner);
                break;
        }
        // Returning false leaves the touch unconsumed, so the field still receives it for focus
        // and text entry.
        return false;
    }
}
