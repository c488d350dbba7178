package app.exercise;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;

import dialogs.DialogHelper;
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
                DialogHelper.logEvent(exerciseFragment3.getContentActivity(), R.string.lesson_unlearn_id_eng, R.string.lesson_unlearn_name_eng);
                return;
            case 2:
                DialogHelper.logEvent(exerciseFragment3.getContentActivity(), exerciseFragment3.screenIdRes, exerciseFragment3.screenNameRes);
                return;
            case 3: {
                // answerTime holds the start timestamp and becomes the elapsed seconds
                exerciseFragment3.answerTime = (System.currentTimeMillis() - exerciseFragment3.answerTime) / 1000;
                AnswerSubmit answerSubmit;
                SubmitAnswer answer = new SubmitAnswer(exerciseFragment3.lessonId, exerciseFragment3.question.getQuestionId(),
                        exerciseFragment3.questionIndex, exerciseFragment3.question.getQuestionType(), exerciseFragment3.questionCount,
                        (int) exerciseFragment3.answerTime, exerciseFragment3.answerText, null, null, null,
                        (answerSubmit = exerciseFragment3.answerSubmit).getUserAnswer(), answerSubmit.getIsCorrect(), null, null, 2,
                        exerciseFragment3.contentType, 13184);
                exerciseFragment3.submitAnswer = answer;
                if (exerciseFragment3.isResubmit) {
                    SubmitAnswerCallback callback = exerciseFragment3.submitCallback;
                    if (callback != null) {
                        callback.onResubmit(answer);
                    }
                } else if (!exerciseFragment3.isReviewMode) {
                    SubmitAnswerCallback callback = exerciseFragment3.submitCallback;
                    if (callback != null) {
                        callback.onSubmit(answer);
                    }
                } else {
                    answer.prepareReview();
                    SubmitAnswerCallback callback = exerciseFragment3.submitCallback;
                    if (callback != null) {
                        callback.onSubmitReview(exerciseFragment3.submitAnswer);
                    }
                }
                Activity activity = exerciseFragment3.getContentActivity();
                if (activity != null) {
                    activity.runOnUiThread(new SubmitRunnable(exerciseFragment3, 0));
                }
                return;
            }
            default: {
                View view = (LinearLayout) exerciseFragment3.findCachedView(R.id.layoutButtonSubmit);
                if (view != null) {
                    view.setVisibility(0);
                }
                return;
            }
        }
    }
}
