/*
 * Handles a submitted answer in an exercise screen. The kind picks a fragment type, and run reads
 * from that fragment's answerSubmit whether the answer is correct. It then sets the next-exercise
 * button label from the exercise type, the remaining count and a pending-check flag. Next it
 * records correctness, the answer id and the answer type on the fragment, rebinds the submit
 * button's click handling and posts a follow-up runnable to the main thread after a delay. The
 * labels are chosen from values read first, and the stored fields are written afterwards, so the
 * posted runnable sees the updated fragment.
 */
package com.brightcove.player.view;

import android.os.Handler;
import android.os.Looper;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.click.ClickDispatcher2;

import jp.calsazo.koremana.model.AnswerSubmit;
import jp.co.benesse.stlike.R;

import app.exercise.AnswerSubmitRunnable;
import app.exercise.ExerciseFragment;
import app.exercise.ExerciseFragment3;
import app.exercise.ExerciseFragment5;
import app.exercise.ShowExitDialogAction;
import app.exercise.SubmitAnswerRunnable;
import app.exercise.SubmitRunnable;

import kotlin.jvm.internal.Intrinsics;

/**
 * One Runnable shared by several callbacks; of the merged kinds only the app's exercise answers are kept (27: the
 * English exercise, 28: the Japanese exercise, any other kind: the math exercise), see the README. Each branch casts
 * y and T to the types it expects: y the exercise fragment, T the answer id.
 */
public final class f_2 implements Runnable {
    /**
     * Set once in the constructor; run casts it to String and rejects null before any view is
     * changed.
     */
    public final Object T;
    public final Object y;
    /**
     * Only 27 and 28 have their own branches; every other value, including 0, takes the default
     * branch, which casts y to ExerciseFragment, so a mismatched y throws ClassCastException
     * there.
     */
    public final int x;

    /**
     * The parameter order is target, kind, argument, which differs from the field order.
     */
    public f_2(Object target, int kind, Object arg) {
        this.x = kind;
        this.y = target;
        this.T = arg;
    }

    @Override
    public final void run() {
        // Assigned only in the default branch, when the answer type is 2.
        String buttonLabel;
        switch (this.x) {
            case 27:
                ExerciseFragment3 fragment3 = (ExerciseFragment3) this.y;
                String id = (String) this.T;
                // These checks throw if either value is null, so a null fragment or id stops run
                // before any label or field is touched.
                Intrinsics.checkNotNullParameter(fragment3, "this$0");
                Intrinsics.checkNotNullParameter(id, "$answerId");
                AnswerSubmit it = fragment3.answerSubmit;
                // Read once; the label choice below and correctFlag both use this same value.
                boolean isCorrect = it.isCorrect();
                // Must be non-null, since hashCode is called on it directly.
                String element = fragment3.exerciseType;
                // A one-character string hashes to its character code, so 99, 100, 109 and 116
                // match "c", "d", "m" and "t"; the equals check confirms the exact string, and any
                // other type leaves the label as it was.
                switch (element.hashCode()) {
                    case 99:
                        if (element.equals("c")) {
                            // Clearing the flag means a later "t" run on this fragment takes its
                            // not-pending path and labels by correctness.
                            fragment3.checkPending = false;
                            TextView textView = (TextView) fragment3.findCachedView(R.id.tvNextExercise);
                            if (textView != null) {
                                // Example: remainingCount 0 gives exercise_result, 3 gives
                                // exercise_main; correctness plays no part for this type.
                                if (fragment3.remainingCount == 0) {
                                    textView.setText(fragment3.getResources().getString(R.string.exercise_result));
                                } else {
                                    textView.setText(fragment3.getResources().getString(R.string.exercise_main));
                                }
                            }
                            break;
                        }
                        break;
                    case 100:
                        if (element.equals("d")) {
                            TextView textView2 = (TextView) fragment3.findCachedView(R.id.tvNextExercise);
                            if (textView2 != null) {
                                // Example: correct with 0 left gives exercise_result, correct with
                                // 2 left gives exercise_main, and an incorrect answer gives
                                // exercise_training whatever the count.
                                if (isCorrect && fragment3.remainingCount == 0) {
                                    textView2.setText(fragment3.getResources().getString(R.string.exercise_result));
                                } else if (isCorrect && fragment3.remainingCount != 0) {
                                    textView2.setText(fragment3.getResources().getString(R.string.exercise_main));
                                } else if (!isCorrect) {
                                    textView2.setText(fragment3.getResources().getString(R.string.exercise_training));
                                }
                            }
                            break;
                        }
                        break;
                    case 109:
                        if (element.equals("m")) {
                            TextView textView3 = (TextView) fragment3.findCachedView(R.id.tvNextExercise);
                            // A count above zero gives exercise_main; zero or a negative count
                            // gives the done label. This type neither reads correctness nor
                            // changes checkPending.
                            if (fragment3.remainingCount > 0) {
                                textView3.setText(fragment3.getResources().getString(R.string.exercise_main));
                            } else {
                                textView3.setText(fragment3.getResources().getString(R.string.label_button_done_regular_pack_exercise));
                            }
                            break;
                        }
                        break;
                    case 116:
                        if (element.equals("t")) {
                            TextView textView4 = (TextView) fragment3.findCachedView(R.id.tvNextExercise);
                            if (textView4 != null) {
                                // A pending check or a correct answer both give exercise_check;
                                // only an incorrect answer with no pending check gives
                                // exercise_training. The flag is then set to true, so the next run
                                // shows exercise_check regardless of correctness: a first wrong
                                // answer shows training, a second shows check.
                                if (fragment3.checkPending) {
                                    textView4.setText(fragment3.getResources().getString(R.string.exercise_check));
                                } else if (isCorrect) {
                                    textView4.setText(fragment3.getResources().getString(R.string.exercise_check));
                                } else {
                                    textView4.setText(fragment3.getResources().getString(R.string.exercise_training));
                                }
                            }
                            fragment3.checkPending = true;
                            break;
                        }
                        break;
                }
                // Stored after the label is chosen; correctFlag is 1 for a correct answer and 0
                // otherwise.
                fragment3.correctFlag = isCorrect ? 1 : 0;
                fragment3.selectedAnswerId = id;
                fragment3.answerType = it.getType();
                boolean active = ExerciseFragment3.isExerciseActive;
                // The submit layout must be present, as the listener is set on it without a null
                // check.
                LinearLayout linearLayout = (LinearLayout) fragment3.findCachedView(R.id.layoutButtonSubmit);
                // Each run installs a new listener, replacing whatever handled the submit button
                // before; kind 9 is passed to ClickDispatcher2 together with this fragment.
                linearLayout.setOnClickListener(new ClickDispatcher2(9, fragment3));
                // Posting to the main looper defers the follow-up until after run returns, so it
                // observes the fields stored above; the delay here is 100 ms, against 500 ms in
                // the other two branches.
                new Handler(Looper.getMainLooper()).postDelayed(new SubmitRunnable(fragment3, 4), 100);
                return;
            case 28:
                // Follows the same steps as the 27 branch for the ExerciseFragment5 type, which
                // looks views up through getCachedView; differences are noted where they occur.
                ExerciseFragment5 fragment5 = (ExerciseFragment5) this.y;
                String id2 = (String) this.T;
                Intrinsics.checkNotNullParameter(fragment5, "this$0");
                Intrinsics.checkNotNullParameter(id2, "$answerId");
                AnswerSubmit it2 = fragment5.answerSubmit;
                boolean isCorrect2 = it2.isCorrect();
                String element2 = fragment5.exerciseType;
                switch (element2.hashCode()) {
                    case 99:
                        if (element2.equals("c")) {
                            fragment5.checkPending = false;
                            TextView textView5 = (TextView) fragment5.getCachedView(R.id.tvNextExercise);
                            if (textView5 != null) {
                                // The label is first set to exercise_main and overwritten with
                                // exercise_result when no exercises remain, which gives the same
                                // outcome as the 27 branch.
                                textView5.setText(fragment5.getResources().getString(R.string.exercise_main));
                            }
                            if (fragment5.remainingCount == 0) {
                                TextView textView6 = (TextView) fragment5.getCachedView(R.id.tvNextExercise);
                                if (textView6 != null) {
                                    textView6.setText(fragment5.getResources().getString(R.string.exercise_result));
                                }
                            }
                            break;
                        }
                        break;
                    case 100:
                        if (element2.equals("d")) {
                            TextView textView7 = (TextView) fragment5.getCachedView(R.id.tvNextExercise);
                            if (textView7 != null) {
                                if (isCorrect2 && fragment5.remainingCount == 0) {
                                    textView7.setText(fragment5.getResources().getString(R.string.exercise_result));
                                } else if (isCorrect2 && fragment5.remainingCount != 0) {
                                    textView7.setText(fragment5.getResources().getString(R.string.exercise_main));
                                } else if (!isCorrect2) {
                                    textView7.setText(fragment5.getResources().getString(R.string.exercise_training));
                                }
                            }
                            break;
                        }
                        break;
                    case 109:
                        if (element2.equals("m")) {
                            TextView textView8 = (TextView) fragment5.getCachedView(R.id.tvNextExercise);
                            if (fragment5.remainingCount > 0) {
                                textView8.setText(fragment5.getResources().getString(R.string.exercise_main));
                            } else {
                                textView8.setText(fragment5.getResources().getString(R.string.label_button_done_regular_pack_exercise));
                            }
                            break;
                        }
                        break;
                    case 116:
                        if (element2.equals("t")) {
                            // The view is looked up separately inside each path, but the resulting
                            // labels match the 27 branch.
                            if (fragment5.checkPending) {
                                TextView textView9 = (TextView) fragment5.getCachedView(R.id.tvNextExercise);
                                if (textView9 != null) {
                                    textView9.setText(fragment5.getResources().getString(R.string.exercise_check));
                                }
                            } else {
                                TextView textView10 = (TextView) fragment5.getCachedView(R.id.tvNextExercise);
                                if (textView10 != null) {
                                    if (isCorrect2) {
                                        textView10.setText(fragment5.getResources().getString(R.string.exercise_check));
                                    } else {
                                        textView10.setText(fragment5.getResources().getString(R.string.exercise_training));
                                    }
                                }
                            }
                            // Set after the label is chosen, so the pending state read above
                            // always reflects the previous run on this fragment.
                            fragment5.checkPending = true;
                            break;
                        }
                        break;
                }
                fragment5.correctFlag = isCorrect2 ? 1 : 0;
                fragment5.selectedAnswerId = id2;
                fragment5.answerType = it2.getType();
                LinearLayout linearLayout2 = (LinearLayout) fragment5.getCachedView(R.id.layoutButtonSubmit);
                // Kind 10 is passed here, and the follow-up below waits 500 ms.
                linearLayout2.setOnClickListener(new ClickDispatcher2(10, fragment5));
                new Handler(Looper.getMainLooper()).postDelayed(new SubmitAnswerRunnable(fragment5, 4), 500);
                return;
            default:
                // Any kind other than 27 or 28 lands here; after the shared label logic, it adds
                // extra handling when the answer type is 2.
                ExerciseFragment fragment = (ExerciseFragment) this.y;
                String id3 = (String) this.T;
                Intrinsics.checkNotNullParameter(fragment, "this$0");
                Intrinsics.checkNotNullParameter(id3, "$answerId");
                AnswerSubmit it3 = fragment.answerSubmit;
                boolean isCorrect3 = it3.isCorrect();
                String element3 = fragment.exerciseType;
                switch (element3.hashCode()) {
                    case 99:
                        if (element3.equals("c")) {
                            fragment.checkPending = false;
                            TextView textView11 = (TextView) fragment.findCachedView(R.id.tvNextExercise);
                            if (textView11 != null) {
                                textView11.setText(fragment.getResources().getString(R.string.exercise_main));
                            }
                            if (fragment.remainingCount == 0) {
                                TextView textView12 = (TextView) fragment.findCachedView(R.id.tvNextExercise);
                                if (textView12 != null) {
                                    textView12.setText(fragment.getResources().getString(R.string.exercise_result));
                                }
                            }
                            break;
                        }
                        break;
                    case 100:
                        if (element3.equals("d")) {
                            TextView textView13 = (TextView) fragment.findCachedView(R.id.tvNextExercise);
                            if (textView13 != null) {
                                if (isCorrect3 && fragment.remainingCount == 0) {
                                    textView13.setText(fragment.getResources().getString(R.string.exercise_result));
                                } else if (isCorrect3 && fragment.remainingCount != 0) {
                                    textView13.setText(fragment.getResources().getString(R.string.exercise_main));
                                } else if (!isCorrect3) {
                                    textView13.setText(fragment.getResources().getString(R.string.exercise_training));
                                }
                            }
                            break;
                        }
                        break;
                    case 109:
                        if (element3.equals("m")) {
                            TextView textView14 = (TextView) fragment.findCachedView(R.id.tvNextExercise);
                            if (fragment.remainingCount > 0) {
                                textView14.setText(fragment.getResources().getString(R.string.exercise_main));
                            } else {
                                textView14.setText(fragment.getResources().getString(R.string.label_button_done_regular_pack_exercise));
                            }
                            break;
                        }
                        break;
                    case 116:
                        if (element3.equals("t")) {
                            if (fragment.checkPending) {
                                TextView textView15 = (TextView) fragment.findCachedView(R.id.tvNextExercise);
                                if (textView15 != null) {
                                    textView15.setText(fragment.getResources().getString(R.string.exercise_check));
                                }
                            } else {
                                TextView textView16 = (TextView) fragment.findCachedView(R.id.tvNextExercise);
                                if (textView16 != null) {
                                    if (isCorrect3) {
                                        textView16.setText(fragment.getResources().getString(R.string.exercise_check));
                                    } else {
                                        textView16.setText(fragment.getResources().getString(R.string.exercise_training));
                                    }
                                }
                            }
                            fragment.checkPending = true;
                            break;
                        }
                        break;
                }
                fragment.correctFlag = isCorrect3 ? 1 : 0;
                fragment.selectedAnswerId = id3;
                fragment.answerType = it3.getType();
                // For answer type 2, the label chosen above is overridden. Example: "d", correct,
                // 0 left gives exercise_result; "c" with 0 left also gives result; "m" with 0 left
                // gives the done label; anything else, such as "t" or "d" with exercises left,
                // gives exercise_self.
                if (it3.getType() == 2) {
                    TextView textView17 = (TextView) fragment.findCachedView(R.id.tvNextExercise);
                    if (textView17 != null) {
                        if ((Intrinsics.areEqual(fragment.exerciseType, "d") && isCorrect3 && fragment.remainingCount == 0) || (Intrinsics.areEqual(fragment.exerciseType, "c") && fragment.remainingCount == 0)) {
                            buttonLabel = fragment.getResources().getString(R.string.exercise_result);
                        } else if (Intrinsics.areEqual(fragment.exerciseType, "m") && fragment.remainingCount == 0) {
                            buttonLabel = fragment.getResources().getString(R.string.label_button_done_regular_pack_exercise);
                        } else {
                            buttonLabel = fragment.getResources().getString(R.string.exercise_self);
                        }
                        textView17.setText(buttonLabel);
                    }
                    TextView textView18 = (TextView) fragment.findCachedView(R.id.tvNextExercise);
                    if (textView18 != null) {
                        // Puts the check icon at the start (left) of the label; the zeros mean no
                        // drawable on the other three sides.
                        textView18.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_btn_check, 0, 0, 0);
                    }
                    LinearLayout linearLayout3 = (LinearLayout) fragment.findCachedView(R.id.layoutButtonSubmit);
                    // Throws if the submit layout is not found, instead of passing null to
                    // setOnClickAction.
                    Intrinsics.checkNotNullExpressionValue(linearLayout3, "layoutButtonSubmit");
                    // Only type 2 answers rebind the submit button in this branch; for other
                    // types, its existing handler stays.
                    fragment.setOnClickAction(linearLayout3, new ShowExitDialogAction(fragment));
                }
                // Posted for every answer type in this branch, 500 ms later, after all fields and
                // the button have been updated.
                new Handler(Looper.getMainLooper()).postDelayed(new AnswerSubmitRunnable(fragment, 3), 500);
                return;
        }
    }
}
