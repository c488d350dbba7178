/*
 * Runs one of three actions on an ExerciseFragment, chosen by classId. Ids 0 and 1 pass fixed
 * resource-id pairs to DialogHelper.trackScreen. Any other id builds a SubmitAnswer from the
 * fragment's fields and sends it to the presenter. The submit path matches AnswerSubmitRunnable's
 * default case except that it has no answerType check, so an answer is sent whatever the
 * answerType.
 */
package app.exercise;

import exercise.view.SubmitAnswerCallback;
import jp.calsazo.koremana.model.SubmitAnswer;
import jp.co.benesse.stlike.R;
import util.DialogHelper;

public final class PopupSubmitRunnable implements Runnable {
    public final int classId;
    public final ExerciseFragment fragment;

    public PopupSubmitRunnable(ExerciseFragment exerciseFragment, int classId) {
        this.classId = classId;
        this.fragment = exerciseFragment;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int classId = this.classId;
        ExerciseFragment exerciseFragment = this.fragment;
        switch (classId) {
            case 0:
                boolean exerciseActive = ExerciseFragment.isExerciseActive;
                DialogHelper.trackScreen(exerciseFragment.getContentActivity(), R.string.lesson_unlearn_id, R.string.lesson_unlearn_name);
                return;
            case 1:
                boolean exerciseActive2 = ExerciseFragment.isExerciseActive;
                DialogHelper.trackScreen(exerciseFragment.getContentActivity(), R.string.pop_up_leave_id, R.string.pop_up_leave_name);
                return;
            default:
                // startTime is turned into the elapsed whole seconds. A start 7,900 ms ago leaves
                // 7 in the field, which the int cast then passes as the duration.
                long elapsedMillis = System.currentTimeMillis() - exerciseFragment.startTime;
                exerciseFragment.startTime = elapsedMillis;
                exerciseFragment.startTime = elapsedMillis / 1000;
                // The nulls and the literal 1 fill SubmitAnswer slots this path does not supply.
                SubmitAnswer submitAnswer = new SubmitAnswer(exerciseFragment.lessonText, exerciseFragment.lessonDto.getId(), exerciseFragment.selectedAnswerId, exerciseFragment.lessonDto.getType(), exerciseFragment.correctFlag, (int) exerciseFragment.startTime, exerciseFragment.pendingIndex, null, null, null, null, null, null, null, 1, exerciseFragment.mode);
                // The checks run in order. isGarraRa goes to onAnswerLoaded, isPackSkill goes to
                // onAnswerRetried after clearLessonId, and anything else goes to onAnswerCleared.
                // A null presenter means nothing is sent.
                if (exerciseFragment.isGarraRa) {
                    SubmitAnswerCallback submitAnswerCallback = exerciseFragment.presenter;
                    if (submitAnswerCallback != null) {
                        submitAnswerCallback.onAnswerLoaded(submitAnswer);
                        return;
                    }
                    return;
                }
                if (exerciseFragment.isPackSkill) {
                    submitAnswer.clearLessonId();
                    SubmitAnswerCallback submitAnswerCallback2 = exerciseFragment.presenter;
                    if (submitAnswerCallback2 != null) {
                        submitAnswerCallback2.onAnswerRetried(submitAnswer);
                        return;
                    }
                    return;
                }
                SubmitAnswerCallback submitAnswerCallback3 = exerciseFragment.presenter;
                if (submitAnswerCallback3 != null) {
                    submitAnswerCallback3.onAnswerCleared(submitAnswer);
                    return;
                }
                return;
        }
    }
}
