/*
 * Runs one of four actions on an ExerciseFragment5, chosen by classId. Ids 0 and 1 pass fixed
 * resource-id pairs to DialogHelper.trackScreen, and id 2 passes the fragment's count and index
 * instead. Any other id marks the answer as submitted and hides the submit layout.
 */
package app.exercise;

import android.view.View;
import android.widget.LinearLayout;

import jp.co.benesse.stlike.R;
import util.DialogHelper;

public final class SubmitButtonRunnable implements Runnable {
    public final int classId;
    public final ExerciseFragment5 fragment;

    public SubmitButtonRunnable(ExerciseFragment5 exerciseFragment5, int classId) {
        this.classId = classId;
        this.fragment = exerciseFragment5;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int classId = this.classId;
        ExerciseFragment5 exerciseFragment5 = this.fragment;
        switch (classId) {
            case 0:
                boolean resumed = ExerciseFragment5.resumed;
                DialogHelper.trackScreen(exerciseFragment5.getContentActivity(), R.string.lesson_unlearn_id_jp, R.string.lesson_unlearn_name_jp);
                return;
            case 1:
                boolean resumed2 = ExerciseFragment5.resumed;
                DialogHelper.trackScreen(exerciseFragment5.getContentActivity(), R.string.pop_up_leave_id_jp, R.string.pop_up_leave_name_jp);
                return;
            case 2:
                boolean resumed3 = ExerciseFragment5.resumed;
                DialogHelper.trackScreen(exerciseFragment5.getContentActivity(), exerciseFragment5.count, exerciseFragment5.index);
                return;
            default:
                // The flag stops repeats: only the first run sets submitted and hides the layout,
                // and later runs return at once until SubmitAnswerRunnable id 3 clears it. The
                // flag is set even when the layout lookup returns null.
                if (!exerciseFragment5.submitted) {
                    exerciseFragment5.submitted = true;
                    LinearLayout linearLayout = (LinearLayout) exerciseFragment5.getCachedView(R.id.layoutButtonSubmit);
                    if (linearLayout != null) {
                        linearLayout.setVisibility(View.GONE);
                        return;
                    }
                    return;
                }
                return;
        }
    }
}
