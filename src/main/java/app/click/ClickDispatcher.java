/*
 * Routes a click to one of twenty-two behaviours, chosen by an integer case number fixed at
 * construction, so one listener class can serve many screens, dialogs and activities. The
 * constructor stores the case number and the object the case acts on; onClick switches on the
 * number, casts the stored object to the type that case expects, and calls into it, usually
 * closing a dialog, notifying a callback, or moving between screens. Case numbers 0 to 20 have
 * their own branches, and every other value falls to the default branch.
 */
package app.click;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.about.AboutExerciseFragment;
import app.address.UpdateInfoFragment;
import app.exercise.ConfirmLeaveDialog;
import app.exercise.ConnectStudycastDialog;
import app.exercise.ExerciseFragment3;
import app.exercise.ExerciseFragment4;
import app.exercise.ResultFragmentType1;
import app.exercise.ResultFragmentType2;
import app.exercise.ResultFragmentType3;
import app.exercise.UnlearnLessonDialogFragment;
import app.exercise.WordResultFragment;
import app.homework.CreateHomeWorkFragment;
import app.home2.ChangeLevelDialog;
import app.home2.LiveStreamDialog;
import app.meltavex.history.PackDoneFragment;
import app.lessonlist.GarraRaCallback;
import app.livestream.ReviewHostFragment;
import app.player.listener.ClickAction;
import app.player.listener.LessonPromptDialog;
import app.prefs.ConfirmDialogListener;
import app.prefs.ResultCallback;
import app.prefs.SessionStore;
import app.tutorial.EnglishTutorialSecondFragment;
import app.tutorial.JapaneseTutorialFragment;
import review.ReviewAppStoreDialog;

import callbacks.ActivityCallbacks;
import app.lesson.LessonCallback;

import com.dorredor.showcaseview.ShowcaseActivity;
import com.evtetec.contentframe.ContentActivity;

import selection.SelectLessonFragment;

import exercise.view.ProgressView;
import exercise.view.RangeCallback;

import jp.calsazo.koremana.content.player.LessonDetail;
import jp.calsazo.koremana.model.DataExercise;
import jp.co.benesse.stlike.R;

/**
 * Holds no state beyond its two final fields, so one instance always performs the same action on
 * the same object each time it is clicked.
 */
public final class ClickDispatcher implements View.OnClickListener {
    /**
     * Picks the switch branch in onClick; it must agree with the runtime type of target, because
     * each branch casts target and a mismatch throws ClassCastException on the first click.
     */
    public final int caseId;
    /**
     * The object the chosen branch acts on, typed as Object because the branches need unrelated
     * types such as an Activity, dialogs, fragments or a callback.
     */
    public final Object target;

    public ClickDispatcher(final int caseId, final Object target) {
        this.caseId = caseId;
        this.target = target;
    }

    @Override
    public final void onClick(final View view) {
        // Each branch breaks after its work, so exactly one branch runs per click and nothing
        // falls through to the next.
        switch (caseId) {
            case 0: {
                final Activity receiver = (ShowcaseActivity) target;
                // -1 is Activity.RESULT_OK, so the caller sees a successful result once this
                // activity finishes.
                receiver.setResult(-1);
                receiver.finish();
                // Called after finish so the fade animations replace the default exit transition
                // of this activity.
                receiver.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                break;
            }
            case 1: {
                final AboutExerciseFragment receiver2 = (AboutExerciseFragment) target;
                receiver2.getContentActivity().onBackPressed();
                break;
            }
            case 2: {
                final UpdateInfoFragment receiver3 = (UpdateInfoFragment) target;
                final ContentActivity u2 = receiver3.getContentActivity();
                // The content activity can be null, for example when the fragment is no longer
                // attached, and then the click does nothing.
                if (u2 != null) {
                    u2.popBackStack();
                    break;
                }
                break;
            }
            case 3: {
                final ConnectStudycastDialog receiver4 = (ConnectStudycastDialog) target;
                // Failures from startActivity are caught and printed, so the dialog below is still
                // dismissed even when no activity can handle the intent.
                try {
                    final Intent data = new Intent().setAction("").addCategory("").setData(Uri.parse(""));
                    receiver4.startActivity(data);
                } catch (final Exception e) {
                    e.printStackTrace();
                }
                receiver4.dismiss();
                break;
            }
            case 4: {
                final ConfirmLeaveDialog receiver5 = (ConfirmLeaveDialog) target;
                final ProgressView presenter = receiver5.presenter;
                // Hides the progress indicator before dismissing; a null presenter only skips that
                // step.
                if (presenter != null) {
                    presenter.setProgressVisible(false);
                }
                receiver5.dismiss();
                break;
            }
            case 5: {
                final UnlearnLessonDialogFragment receiver6 = (UnlearnLessonDialogFragment) target;
                final ActivityCallbacks listener = receiver6.listener;
                if (listener != null) {
                    // Reports false to the listener before dismissing, so the listener receives
                    // the result while the dialog is still shown.
                    listener.onUnlearnDialogResult(false);
                }
                receiver6.dismiss();
                break;
            }
            case 6: {
                final ExerciseFragment4 receiver7 = (ExerciseFragment4) target;
                ((TextView)receiver7.findViewCached(R.id.tvNotShowAgain)).setSelected(((TextView)receiver7.findViewCached(R.id.tvNotShowAgain)).isSelected() ^ true);
                // Toggled in step with the view above, so the stored choice follows what the
                // checkbox-like text shows as long as neither is changed anywhere else.
                receiver7.doNotShowAgain = receiver7.doNotShowAgain ^ true;
                break;
            }
            case 7: {
                final ResultFragmentType2 receiver8 = (ResultFragmentType2) target;
                final TextView tvNextLesson = (TextView) receiver8.findViewCached(R.id.tvNextLesson);
                // Does not act on the next-lesson view right away; it only attaches a new listener
                // to it, so the action runs on a later tap of that view.
                tvNextLesson.setOnClickListener(new ClickDispatcher2(14, receiver8));
                break;
            }
            case 8: {
                final ResultFragmentType3 receiver9 = (ResultFragmentType3) target;
                final RangeCallback resultSender = receiver9.resultSender;
                if (resultSender != null) {
                    // Passes the question count and elapsed time to the callback; with no callback
                    // the click does nothing.
                    resultSender.onRangeSelected(receiver9.questionCount, receiver9.elapsedMinutesSeconds);
                    break;
                }
                break;
            }
            case 9: {
                final ResultFragmentType1 receiver10 = (ResultFragmentType1) target;
                final RangeCallback resultSender2 = receiver10.resultSender;
                if (resultSender2 != null) {
                    resultSender2.onRangeSelected(receiver10.questionCount, receiver10.elapsedMinutesSeconds);
                    break;
                }
                break;
            }
            case 10: {
                final WordResultFragment receiver11 = (WordResultFragment) target;
                final RangeCallback resultSender3 = receiver11.resultSender;
                if (resultSender3 != null) {
                    resultSender3.onRangeSelected(receiver11.questionCount, receiver11.elapsedMinutesSeconds);
                    break;
                }
                break;
            }
            case 11: {
                final LiveStreamDialog receiver12 = (LiveStreamDialog) target;
                final ResultCallback listener2 = receiver12.getListener();
                if (listener2 != null) {
                    // Notifies the listener first and then dismisses, so the dismissal happens
                    // whether or not a listener is set.
                    listener2.onResult();
                }
                receiver12.dismiss();
                break;
            }
            case 12: {
                final ChangeLevelDialog receiver13 = (ChangeLevelDialog) target;
                // Validates and hides the keyboard first, then marks the tapped view selected and
                // enabled before the delayed task runs 100 ms later on the main thread.
                receiver13.validateSchoolName();
                receiver13.hideKeyboard();
                view.setSelected(true);
                view.setEnabled(true);
                new Handler(Looper.getMainLooper()).postDelayed(new androidx.activity.h_2(24, receiver13), 100L);
                break;
            }
            case 13: {
                final ReviewAppStoreDialog receiver14 = (ReviewAppStoreDialog) target;
                final ActivityCallbacks ratingListener = receiver14.getRatingListener();
                if (ratingListener != null) {
                    // Sends false through the rating listener, then dismisses the dialog in every
                    // case.
                    ratingListener.onReviewDialogResult(false);
                }
                receiver14.dismiss();
                break;
            }
            case 14: {
                final CreateHomeWorkFragment receiver15 = (CreateHomeWorkFragment) target;
                receiver15.hideKeyboard();
                ((LinearLayout)receiver15.findCachedView(R.id.layoutContentHomeWork)).setPadding(((LinearLayout)receiver15.findCachedView(R.id.layoutContentHomeWork)).getPaddingLeft(), ((LinearLayout)receiver15.findCachedView(R.id.layoutContentHomeWork)).getPaddingTop(), ((LinearLayout)receiver15.findCachedView(R.id.layoutContentHomeWork)).getPaddingRight(), 500);
                ((LinearLayout)receiver15.findCachedView(R.id.layoutContentHomeWork)).post(new androidx.activity.b_2(24, receiver15));
                break;
            }
            case 15: {
                final PackDoneFragment receiver16 = (PackDoneFragment) target;
                // Unlike the other dialog branches, this one dismisses before calling onCancel, so
                // the callback runs after the dismissal has been requested.
                receiver16.dismiss();
                final ConfirmDialogListener detailModel = receiver16.detailModel;
                if (detailModel != null) {
                    detailModel.onCancel();
                    break;
                }
                break;
            }
            case 16: {
                final ReviewHostFragment receiver17 = (ReviewHostFragment) target;
                receiver17.getContentActivity().onBackPressed();
                break;
            }
            case 17: {
                final GarraRaCallback garraRaCallback = (GarraRaCallback) target;
                // A null target is accepted here because casting null succeeds; the click then
                // does nothing.
                if (garraRaCallback != null) {
                    garraRaCallback.onEditRequested();
                    break;
                }
                break;
            }
            case 18: {
                final LessonDetail receiver18 = (LessonDetail) target;
                // Ignore repeated taps within one second
                if (System.currentTimeMillis() - receiver18.bindPlayerViews > 1000L) {
                    // Stores the time of this accepted tap so the check above measures from it
                    // next time.
                    receiver18.bindPlayerViews = System.currentTimeMillis();
                    receiver18.pausePlayback();
                    // Receives the elapsed time before it is reset to zero on the next line, so
                    // this call must stay before the reset.
                    receiver18.chapters(receiver18.elapsedTime, receiver18.pauseVideo);
                    receiver18.elapsedTime = 0;
                    receiver18.watchingTime = androidx.activity.e_2.f(new StringBuilder(), receiver18.pauseVideo, "");
                    final Bundle arguments = new Bundle();
                    final LessonPromptDialog lessonPromptDialog = new LessonPromptDialog();
                    lessonPromptDialog.setArguments(arguments);
                    // Gives the dialog a direct reference to the lesson screen instead of passing
                    // it through the arguments bundle.
                    lessonPromptDialog.lessonDetail = receiver18;
                    lessonPromptDialog.show(receiver18.getSupportFragmentManager(), LiveStreamDialog.class.getSimpleName());
                    // Posted to the main looper, so this action runs after the current click
                    // handling has finished and the dialog show has been requested.
                    new Handler(Looper.getMainLooper()).post(new ClickAction(receiver18, 4));
                    break;
                }
                break;
            }
            case 19: {
                final SelectLessonFragment receiver19 = (SelectLessonFragment) target;
                // Writes a true value to the shared preferences before notifying the callback and
                // dismissing.
                SessionStore.getInstance().getPreferences().newEntry("", Boolean.TRUE);
                final LessonCallback callback = receiver19.getCallback();
                if (callback != null) {
                    callback.onConfirm();
                }
                receiver19.dismiss();
                break;
            }
            case 20: {
                final JapaneseTutorialFragment receiver20 = (JapaneseTutorialFragment) target;
                // Passes the tapped view, the tutorial web view and the value 3 to advanceStep,
                // which does the work of this branch.
                receiver20.advanceStep(view, (WebView)receiver20.findCachedView(R.id.webViewTutorial), 3);
                break;
            }
            // Handles every case number other than 0 to 20, including negative ones, so target
            // must be an EnglishTutorialSecondFragment for any such value.
            default: {
                final EnglishTutorialSecondFragment receiver21 = (EnglishTutorialSecondFragment) target;
                final DataExercise exercise = receiver21.dataExercise;
                final Bundle arguments2 = new Bundle();
                // When no exercise is set, the fragment below is created with an empty bundle.
                if (exercise != null) {
                    arguments2.putParcelable("", exercise);
                    arguments2.putParcelable("", null);
                }
                final ExerciseFragment3 exerciseFragment3 = new ExerciseFragment3();
                exerciseFragment3.setArguments(arguments2);
                exerciseFragment3.listener = receiver21.actionListener;
                // Shows the new fragment in a slide-up content screen, then finishes the current
                // content activity so the tutorial does not stay in the back stack.
                ContentActivity.launchSlideUp(receiver21.getContext(), exerciseFragment3);
                receiver21.getContentActivity().finish();
                break;
            }
        }
    }
}
