/*
 * Runs one deferred step of an exercise screen on an ExerciseFragment3, chosen by action code.
 * Code 0 evaluates a script in the fragment's web view. Codes 1 and 2 pass either fixed resource
 * ids or the fragment's count and index to DialogHelper.trackScreen. Code 3 builds a SubmitAnswer
 * from the fragment's state, stores it on the fragment, hands it to one of three presenter
 * callbacks, then queues a code-0 step on the UI thread. Any other code shows the submit button
 * layout.
 */
package app.exercise;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;

import util.DialogHelper;
import jp.calsazo.koremana.model.AnswerSubmit;
import jp.calsazo.koremana.model.SubmitAnswer;
import jp.co.benesse.stlike.R;
import exercise.view.SubmitAnswerCallback;

public final class SubmitRunnable implements Runnable {
    public final int action;

    public final ExerciseFragment3 target;

    public SubmitRunnable(final ExerciseFragment3 exerciseFragment3, int i) {
        this.action = i;
        this.target = exerciseFragment3;
    }

    @Override
    public final void run() {
        int i = this.action;
        final ExerciseFragment3 exerciseFragment3 = this.target;
        switch (i) {
            case 0: {
                WebView webView = exerciseFragment3.webView;
                if (webView != null) {
                    webView.evaluateJavascript("", null);
                }
                return;
            }
            case 1:
                DialogHelper.trackScreen(exerciseFragment3.getContentActivity(), R.string.lesson_unlearn_id_eng, R.string.lesson_unlearn_name_eng);
                return;
            case 2:
                DialogHelper.trackScreen(exerciseFragment3.getContentActivity(), exerciseFragment3.count, exerciseFragment3.index);
                return;
            // Code 3 must run once per submission, because startTime is overwritten with the
            // elapsed seconds and a second run would subtract seconds from current millis.
            // Example: startTime 1,000,000 and now 1,045,500 give 45,500 / 1000 = 45, as integer
            // division drops the 500 ms.
            case 3: {
                // answerTime holds the start timestamp and becomes the elapsed seconds
                exerciseFragment3.startTime = (System.currentTimeMillis() - exerciseFragment3.startTime) / 1000;
                AnswerSubmit answerSubmit;
                // The answer gets the lesson text, id and type, the selected answer, the
                // correctness flag, the elapsed seconds narrowed to int, the speech state, the
                // vocab id and tab lists from the fragment's answerSubmit, the constant 2 and the
                // fragment's mode. The null arguments are left unset.
                SubmitAnswer answer = new SubmitAnswer(exerciseFragment3.lessonText, exerciseFragment3.lessonDto.getId(),
                        exerciseFragment3.selectedAnswerId, exerciseFragment3.lessonDto.getType(), exerciseFragment3.correctFlag,
                        (int) exerciseFragment3.startTime, exerciseFragment3.speechState, null, null, null,
                        (answerSubmit = exerciseFragment3.answerSubmit).getListVocabId(), answerSubmit.getListVocabTab(), null, null, 2,
                        exerciseFragment3.mode);
                // The answer is stored on the fragment before the callbacks run, and the retry
                // branch reads it back from this field.
                exerciseFragment3.submitAnswer = answer;
                // isGarraRa takes priority. Only when it is false does isPackSkill choose between
                // onAnswerCleared (false) and onAnswerRetried (true).
                if (exerciseFragment3.isGarraRa) {
                    SubmitAnswerCallback callback = exerciseFragment3.presenter;
                    if (callback != null) {
                        callback.onAnswerLoaded(answer);
                    }
                } else if (!exerciseFragment3.isPackSkill) {
                    SubmitAnswerCallback callback = exerciseFragment3.presenter;
                    if (callback != null) {
                        callback.onAnswerCleared(answer);
                    }
                } else {
                    // The lesson id is cleared on the same object that submitAnswer holds, so the
                    // retry callback receives the cleared answer.
                    answer.clearLessonId();
                    SubmitAnswerCallback callback = exerciseFragment3.presenter;
                    if (callback != null) {
                        callback.onAnswerRetried(exerciseFragment3.submitAnswer);
                    }
                }
                Activity activity = exerciseFragment3.getContentActivity();
                if (activity != null) {
                    // A code-0 SubmitRunnable is posted to the UI thread to evaluate the web view
                    // script, but only while the fragment still has an activity.
                    activity.runOnUiThread(new SubmitRunnable(exerciseFragment3, 0));
                }
                return;
            }
            default: {
                // Codes above 3, or negative codes, reach this branch. The layout is shown only if
                // the cached lookup finds it.
                View view = (LinearLayout) exerciseFragment3.findCachedView(R.id.layoutButtonSubmit);
                if (view != null) {
                    view.setVisibility(View.VISIBLE);
                }
                return;
            }
        }
    }
}
