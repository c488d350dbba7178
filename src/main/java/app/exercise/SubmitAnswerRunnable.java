/*
 * Handles five actions for an ExerciseFragment5, chosen by classId. Ids 0 and 1 pass the
 * fragment's count and index to DialogHelper.trackScreen. Id 2 builds a SubmitAnswer, stores it on
 * the fragment and sends it to the presenter. Ids 3 and above show the submit layout depending on
 * the fragment's submitted flag. That flag is shared with SubmitButtonRunnable, which sets it and
 * hides the layout; id 3 here clears it and shows the layout again.
 */
package app.exercise;

import android.view.View;
import android.widget.LinearLayout;

import exercise.view.SubmitAnswerCallback;
import jp.calsazo.koremana.model.SubmitAnswer;
import jp.co.benesse.stlike.R;
import util.DialogHelper;

public final class SubmitAnswerRunnable implements Runnable {
    public final int classId;
    public final ExerciseFragment5 fragment;

    public SubmitAnswerRunnable(ExerciseFragment5 exerciseFragment5, int classId) {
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
                DialogHelper.trackScreen(exerciseFragment5.getContentActivity(), exerciseFragment5.count, exerciseFragment5.index);
                return;
            case 1:
                boolean resumed2 = ExerciseFragment5.resumed;
                DialogHelper.trackScreen(exerciseFragment5.getContentActivity(), exerciseFragment5.count, exerciseFragment5.index);
                return;
            case 2:
                boolean resumed3 = ExerciseFragment5.resumed;
                // startTime becomes the elapsed time in whole seconds. For example, 30,400 ms
                // since the start leaves 30, which is passed on through the int cast.
                long elapsedMillis = System.currentTimeMillis() - exerciseFragment5.startTime;
                exerciseFragment5.startTime = elapsedMillis;
                exerciseFragment5.startTime = elapsedMillis / 1000;
                // Unlike the ExerciseFragment paths, this passes resultCode, the explanation ids
                // and taps from answerSubmit, and the literal 3. answerSubmit must be non-null
                // here or this line throws.
                SubmitAnswer submitAnswer = new SubmitAnswer(exerciseFragment5.lessonText, exerciseFragment5.lessonDto.getId(), exerciseFragment5.selectedAnswerId, exerciseFragment5.lessonDto.getType(), exerciseFragment5.correctFlag, (int) exerciseFragment5.startTime, exerciseFragment5.resultCode, null, null, null, null, null, exerciseFragment5.answerSubmit.getExplanationIds(), exerciseFragment5.answerSubmit.getExplanationTapped(), 3, exerciseFragment5.mode);
                // The answer is stored on the fragment before dispatch. The pack-skill branch
                // sends this stored field, which is the same object that clearLessonId just
                // changed.
                exerciseFragment5.submitAnswer = submitAnswer;
                // The checks run in order: isGarraRa, then isPackSkill, then the rest. A null
                // presenter sends nothing, but the answer stays stored on the fragment.
                if (exerciseFragment5.isGarraRa) {
                    SubmitAnswerCallback submitAnswerCallback = exerciseFragment5.presenter;
                    if (submitAnswerCallback != null) {
                        submitAnswerCallback.onAnswerLoaded(submitAnswer);
                    }
                } else if (exerciseFragment5.isPackSkill) {
                    submitAnswer.clearLessonId();
                    SubmitAnswerCallback submitAnswerCallback2 = exerciseFragment5.presenter;
                    if (submitAnswerCallback2 != null) {
                        submitAnswerCallback2.onAnswerRetried(exerciseFragment5.submitAnswer);
                    }
                } else {
                    SubmitAnswerCallback submitAnswerCallback3 = exerciseFragment5.presenter;
                    if (submitAnswerCallback3 != null) {
                        submitAnswerCallback3.onAnswerCleared(submitAnswer);
                    }
                }
                break;
            case 3:
                // Acts only when submitted is true. It resets the flag to false and shows the
                // layout, so a later default run of SubmitButtonRunnable can hide it again.
                if (exerciseFragment5.submitted) {
                    exerciseFragment5.submitted = false;
                    LinearLayout linearLayout = (LinearLayout) exerciseFragment5.getCachedView(R.id.layoutButtonSubmit);
                    if (linearLayout != null) {
                        linearLayout.setVisibility(View.VISIBLE);
                        break;
                    }
                }
                break;
            default:
                // Shows the layout only while submitted is false and leaves the flag unchanged.
                // When submitted is true, the layout is left as it is.
                if (!exerciseFragment5.submitted) {
                    LinearLayout linearLayout2 = (LinearLayout) exerciseFragment5.getCachedView(R.id.layoutButtonSubmit);
                    if (linearLayout2 != null) {
                        linearLayout2.setVisibility(View.VISIBLE);
                        break;
                    }
                }
                break;
        }
    }
}
