/*
 * A single View.OnClickListener carries many unrelated button behaviours, choosing one by an
 * integer action code fixed at construction and applying it to a target object of the type that
 * branch expects. Each branch casts the target and checks it is not null. It then does a small UI
 * step, such as dismissing a dialog, going back, toggling a view or opening a screen, or builds a
 * JSON request and hands it to RequestExecutor with a callback bound to a controller. The clicked
 * view itself is used only by the wrapper, address-update and chapter-list branches. No state is
 * shared between instances; the chapter-list branch reads and writes a click timestamp kept on its
 * target.
 */
package app.click;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import com.evtetec.contentframe.ContentActivity;
import com.linecorp.linesdk.widget.LoginButton;

import app.presenter.ReviewPresenter;

import app.skill.SkillIds;

import java.util.ArrayList;
import java.util.Iterator;

import jp.calsazo.koremana.content.player.LessonDetail;
import jp.calsazo.koremana.model.CategoryDTO;
import jp.calsazo.koremana.model.LessonListDTO;
import jp.calsazo.koremana.model.ListLessonInCategoryDTO;
import jp.calsazo.koremana.model.RangeChoiceLessonDTO;
import jp.calsazo.koremana.model.RangeLessonDTO;
import jp.calsazo.koremana.model.SubmitAnswer;
import jp.calsazo.koremana.widget.DrawView;
import jp.co.benesse.stlike.R;

import org.json.JSONException;
import org.json.JSONObject;

import kotlin.jvm.internal.Intrinsics;

import app.api.ApiService;
import app.api.RestClient;
import app.address.UpdateInfoFragment;
import app.email.EmailUpdateFragment;
import app.exercise.ConnectStudycastDialog;
import app.exercise.ExerciseActionRunnable;
import app.exercise.ExerciseFragment3;
import app.exercise.ExerciseFragment4;
import app.exercise.ExerciseFragment5;
import app.exercise.HideViewRunnable;
import app.exercise.LeaveSkillDialogFragment;
import app.exercise.ResultFragmentType2;
import app.exercise.ResultFragmentType3;
import app.exercise.SubmitAnswerRunnable;
import app.exercise.SubmitRunnable;
import app.exercise.UnlearnLessonDialogFragment;
import app.exercise.WordExerciseFragment;
import app.exercise.WordSkillFragment;
import app.homework.PackDialogFragment;
import app.home.LastNoticeDialog;
import app.home2.ExpiredLineDialog;
import app.meltavex.history.PackDoneFragment;
import app.livestream.ReviewHostFragment;
import app.login.LoginFragment;
import app.notice.NoticeDetailFragment;
import app.player.listener.PlayerController;
import app.prefs.ConfirmDialogListener;
import app.progress.SkillCallback;
import app.garrara.ChoiceLessonFragment;
import app.garrara.EditPackFragment;
import app.garrara.PackLessonsListener;
import app.garrara.GarraRaDialog;
import app.packedit.PackEditCallback;
import app.packedit.PackEditController;
import request.RequestExecutor;
import callbacks.ActivityCallbacks;
import app.lesson.LessonScreen;
import dialogs.ExerciseResultDialog;
import review.ReviewAppStoreDialog;
import review2.ReviewFragment;
import exercise.presenter.ExerciseController;
import exercise.presenter.ExerciseResultCallback;
import exercise.presenter.PackExerciseResultCallback;
import exercise.view.RangeCallback;
import app.util.PackageUtils;
import zh.a0_2;
import zh.z_2;

/* Click listener whose behaviour is selected by {@code action}, acting on {@code target}. */
public final class ClickDispatcher2 implements View.OnClickListener {
    /**
     * Branch selector for onClick: codes 0 to 28 each have their own behaviour, and any other
     * value, negatives included, falls to the default branch.
     */
    public final int action;
    /**
     * Object acted on by the chosen branch; its runtime type must match the cast in that branch,
     * otherwise the click throws ClassCastException instead of doing nothing.
     */
    public final Object target;

    /**
     * Does no checking of the action/target pairing, so a mismatch only shows up when the view is
     * clicked.
     */
    public ClickDispatcher2(int action, Object target) {
        this.action = action;
        this.target = target;
    }

    /**
     * Runs exactly one branch per click and returns from inside it, so no branch falls through
     * into the next.
     */
    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // Copies both fields into locals once before the switch, so every branch works from the
        // same pair of values.
        int action = this.action;
        Object target = this.target;
        switch (action) {
            case 0:
                // Delegates to the listener held by the wrapper; a null listener makes the click a
                // no-op.
                ClickWrapper clickWrapper = (ClickWrapper) target;
                // Kotlin's parameter check throws NullPointerException when the target is null,
                // and every branch below repeats this guard before touching its target.
                Intrinsics.checkNotNullParameter(clickWrapper, "");
                View.OnClickListener wrappedListener = clickWrapper.onClickListener;
                if (wrappedListener != null) {
                    wrappedListener.onClick(view);
                }
                return;
            case 1:
                LoginButton.d((LoginButton) target, view);
                return;
            case 2:
                LoginFragment loginFragment = (LoginFragment) target;
                int defaultMode = LoginFragment.defaultMode;
                Intrinsics.checkNotNullParameter(loginFragment, "");
                // Focus is cleared before the navigation, so no input field keeps focus while the
                // new screen is added.
                loginFragment.clearInputFocus();
                final ContentActivity contentActivity = loginFragment.getContentActivity();
                Bundle bundle = new Bundle();
                // The lesson screen reads this integer argument from its bundle; it must be set
                // before setArguments so the fragment sees it when created.
                bundle.putInt("BUNDLE_DATA", 2);
                LessonScreen lessonScreen = new LessonScreen();
                lessonScreen.setArguments(bundle);
                contentActivity.addFragmentWithTransition(lessonScreen, 1);
                return;
            case 3:
                ReviewFragment reviewFragment = (ReviewFragment) target;
                int unsetCode = ReviewFragment.UNSET_CODE;
                Intrinsics.checkNotNullParameter(reviewFragment, "");
                // Without a presenter the review text is not sent and the click does nothing.
                ReviewPresenter reviewPresenter = reviewFragment.presenter;
                if (reviewPresenter != null) {
                    // Reads the current review text from the cached EditText at click time and
                    // passes it with the fragment's target id; the trailing literal arguments are
                    // passed through unchanged.
                    PackageUtils.submitReview(reviewPresenter, reviewFragment.targetId, ((EditText) reviewFragment.findCachedView(R.id.edt_review_content)).getText().toString(), 0, null, null, 28);
                    return;
                }
                return;
            case 4:
                EmailUpdateFragment emailUpdateFragment = (EmailUpdateFragment) target;
                int defaultFlag = EmailUpdateFragment.DEFAULT_FLAG;
                Intrinsics.checkNotNullParameter(emailUpdateFragment, "");
                // Leaves the email update screen by the same path as the system back button.
                emailUpdateFragment.getContentActivity().onBackPressed();
                return;
            case 5:
                UpdateInfoFragment updateInfoFragment = (UpdateInfoFragment) target;
                int noRequest = UpdateInfoFragment.NO_REQUEST;
                Intrinsics.checkNotNullParameter(updateInfoFragment, "");
                // Focus is cleared and the keyboard hidden first, so the delayed work below starts
                // with no field still being edited.
                updateInfoFragment.clearFieldFocus();
                updateInfoFragment.hideKeyboard();
                Intrinsics.checkNotNullExpressionValue(view, "");
                // Marking the clicked view selected and enabled gives immediate feedback before
                // the deferred step runs.
                view.setSelected(true);
                view.setEnabled(true);
                // The follow-up on the fragment is posted to the main looper and runs about 100 ms
                // later instead of inside this click.
                new Handler(Looper.getMainLooper()).postDelayed(new androidx.activity.b_2(19, updateInfoFragment), 100L);
                return;
            case 6:
                ImageView imageView = (ImageView) target;
                Intrinsics.checkNotNullParameter(imageView, "");
                Context context = imageView.getContext();
                // Goes back only when the image's context is itself a ContentActivity; any other
                // context, such as a wrapper around it, leaves the click without effect.
                ContentActivity hostActivity = context instanceof ContentActivity ? (ContentActivity) context : null;
                if (hostActivity != null) {
                    hostActivity.onBackPressed();
                    return;
                }
                return;
            case 7:
                ConnectStudycastDialog connectStudycastDialog = (ConnectStudycastDialog) target;
                int defaultIndex = ConnectStudycastDialog.DEFAULT_INDEX;
                Intrinsics.checkNotNullParameter(connectStudycastDialog, "");
                connectStudycastDialog.dismiss();
                return;
            case 8:
                UnlearnLessonDialogFragment unlearnLessonDialogFragment = (UnlearnLessonDialogFragment) target;
                int defaultArg = UnlearnLessonDialogFragment.DEFAULT_ARG;
                Intrinsics.checkNotNullParameter(unlearnLessonDialogFragment, "");
                // The listener, if any, is told true before the dialog is dismissed, so it runs
                // while the dialog is still showing.
                ActivityCallbacks activityCallbacks = unlearnLessonDialogFragment.listener;
                if (activityCallbacks != null) {
                    activityCallbacks.onDismissed(true);
                }
                unlearnLessonDialogFragment.dismiss();
                return;
            case 9:
                ExerciseFragment3 exerciseFragment3 = (ExerciseFragment3) target;
                boolean isExerciseActive = ExerciseFragment3.isExerciseActive;
                Intrinsics.checkNotNullParameter(exerciseFragment3, "");
                // Submission is wrapped in runOnce on the fragment, which decides whether the
                // runnable executes for this click.
                exerciseFragment3.runOnce(new SubmitRunnable(exerciseFragment3, 3));
                return;
            case 10:
                ExerciseFragment5 exerciseFragment5 = (ExerciseFragment5) target;
                boolean resumed = ExerciseFragment5.resumed;
                Intrinsics.checkNotNullParameter(exerciseFragment5, "");
                // Same pattern as the branch above, with this fragment's own submit runnable.
                exerciseFragment5.runOnce(new SubmitAnswerRunnable(exerciseFragment5, 2));
                return;
            case 11:
                WordExerciseFragment wordExerciseFragment = (WordExerciseFragment) target;
                Intrinsics.checkNotNullParameter(wordExerciseFragment, "");
                ExerciseController exerciseController = wordExerciseFragment.controller;
                // With no controller attached there is nowhere to deliver the result, so nothing
                // is built or sent.
                if (exerciseController != null) {
                    SubmitAnswer submitAnswer = wordExerciseFragment.lastSubmit;
                    boolean isLesson = wordExerciseFragment.isLesson;
                    // lastSubmit must already be set; a null answer throws here before any JSON is
                    // produced.
                    Intrinsics.checkNotNullParameter(submitAnswer, "");
                    a0_2.a_2 bodyFactory = a0_2.a;
                    // isLesson shapes the JSON produced from the answer and below also picks the
                    // endpoint and the callback.
                    String json = submitAnswer.parseJsonSubmitWordEnglish(isLesson).toString();
                    Intrinsics.checkNotNullExpressionValue(json, "data.parseJsonSubmitWord\u2026lish(isLesson).toString()");
                    // The JSON text becomes a request body declared as UTF-8 JSON.
                    z_2 body = android.support.v4.media.a_2.j(zh.s_2.f, "application/json; charset=utf-8", bodyFactory, json);
                    // Lesson answers go to the exercise result endpoint with
                    // ExerciseResultCallback; everything else goes to the pack result endpoint
                    // with PackExerciseResultCallback, both owned by the same controller.
                    if (isLesson) {
                        boolean isDebug = RestClient.isDebug;
                        ApiService apiService = RestClient.Companion.getRestService$default(false, null, null, 7);
                        RequestExecutor.RequestRunner.execute(exerciseController, apiService.postExerciseResult(body), new ExerciseResultCallback(exerciseController));
                        return;
                    }
                    boolean isDebug = RestClient.isDebug;
                    ApiService apiService = RestClient.Companion.getRestService$default(false, null, null, 7);
                    RequestExecutor.RequestRunner.execute(exerciseController, apiService.postPackExerciseResult(body), new PackExerciseResultCallback(exerciseController));
                    return;
                }
                return;
            case 12:
                WordSkillFragment wordSkillFragment = (WordSkillFragment) target;
                int defaultPosition = WordSkillFragment.DEFAULT_POSITION;
                Intrinsics.checkNotNullParameter(wordSkillFragment, "");
                Bundle arguments = new Bundle();
                LeaveSkillDialogFragment leaveSkillDialogFragment = new LeaveSkillDialogFragment();
                leaveSkillDialogFragment.setArguments(arguments);
                // The skill fragment becomes the dialog's listener, so its choice in the dialog is
                // reported back to this fragment.
                leaveSkillDialogFragment.listener = wordSkillFragment;
                // The fragment manager is taken from the hosting activity, and the dialog is
                // tagged with its class name.
                leaveSkillDialogFragment.show(wordSkillFragment.getContentActivity().getSupportFragmentManager(), LeaveSkillDialogFragment.class.getSimpleName());
                // Posting to the main looper runs this follow-up after the current click handling
                // returns, not before the dialog is shown.
                new Handler(Looper.getMainLooper()).post(new ExerciseActionRunnable(wordSkillFragment, 2));
                return;
            case 13:
                ExerciseFragment4 exerciseFragment4 = (ExerciseFragment4) target;
                int defaultValue = ExerciseFragment4.DEFAULT_VALUE;
                Intrinsics.checkNotNullParameter(exerciseFragment4, "");
                TextView textView = (TextView) exerciseFragment4.findCachedView(R.id.tvSendData);
                // Reads the current state separately so the toggle flips it; for example, selected
                // true becomes false.
                boolean isSelected = ((TextView) exerciseFragment4.findCachedView(R.id.tvSendData)).isSelected();
                textView.setSelected(!isSelected);
                // Read back after the toggle, so canSendData always matches what the view now
                // shows.
                exerciseFragment4.canSendData = ((TextView) exerciseFragment4.findCachedView(R.id.tvSendData)).isSelected();
                return;
            case 14:
                ResultFragmentType2 resultFragmentType2 = (ResultFragmentType2) target;
                int resultPlaceholder = ResultFragmentType2.placeholder;
                Intrinsics.checkNotNullParameter(resultFragmentType2, "");
                RangeCallback rangeCallback = resultFragmentType2.resultSender;
                // Sends the fragment's question count and elapsed time to the range callback; with
                // no callback set the click is ignored.
                if (rangeCallback != null) {
                    rangeCallback.onRangeSelected(resultFragmentType2.questionCount, resultFragmentType2.elapsedMinutesSeconds);
                    return;
                }
                return;
            case 15:
                ResultFragmentType3 resultFragmentType3 = (ResultFragmentType3) target;
                int nextPlaceholder = ResultFragmentType3.placeholder;
                Intrinsics.checkNotNullParameter(resultFragmentType3, "");
                ((TextView) resultFragmentType3.findCachedView(R.id.tvNextLesson)).setOnClickListener(new ClickDispatcher(8, resultFragmentType3));
                return;
            case 16:
                ExpiredLineDialog expiredLineDialog = (ExpiredLineDialog) target;
                int defaultResult = ExpiredLineDialog.DEFAULT_RESULT;
                Intrinsics.checkNotNullParameter(expiredLineDialog, "");
                // Dismissed first, then confirmed, so the listener runs after the dialog has been
                // asked to close.
                expiredLineDialog.dismiss();
                ConfirmDialogListener confirmListener = expiredLineDialog.getListener();
                if (confirmListener != null) {
                    confirmListener.onConfirm();
                    return;
                }
                return;
            case 17:
                ReviewAppStoreDialog reviewAppStoreDialog = (ReviewAppStoreDialog) target;
                int initialStars = ReviewAppStoreDialog.initialStars;
                Intrinsics.checkNotNullParameter(reviewAppStoreDialog, "");
                // The rating listener is told true and only then is the dialog dismissed; the
                // dismiss happens even without a listener.
                ActivityCallbacks ratingListener = reviewAppStoreDialog.getRatingListener();
                if (ratingListener != null) {
                    ratingListener.onRatingConfirmed(true);
                }
                reviewAppStoreDialog.dismiss();
                return;
            case 18:
                PackDialogFragment packDialogFragment = (PackDialogFragment) target;
                int packDialogArg = PackDialogFragment.DEFAULT_ARG;
                Intrinsics.checkNotNullParameter(packDialogFragment, "");
                packDialogFragment.dismiss();
                return;
            case 19:
                PackDoneFragment packDoneFragment = (PackDoneFragment) target;
                int initValue = PackDoneFragment.INIT_VALUE;
                Intrinsics.checkNotNullParameter(packDoneFragment, "");
                // Same order as the expired dialog: dismiss, then confirm through the listener
                // stored in detailModel, if one is set.
                packDoneFragment.dismiss();
                ConfirmDialogListener doneListener = packDoneFragment.detailModel;
                if (doneListener != null) {
                    doneListener.onConfirm();
                    return;
                }
                return;
            case 20:
                ReviewHostFragment reviewHostFragment = (ReviewHostFragment) target;
                int streamMode = ReviewHostFragment.DEFAULT_MODE;
                Intrinsics.checkNotNullParameter(reviewHostFragment, "");
                // Looks up the stream WebView in the fragment's view; requireView throws
                // IllegalStateException if the fragment has no view yet, and a missing WebView
                // just skips the reload.
                WebView webView = (WebView) reviewHostFragment.requireView().findViewById(R.id.webViewStream);
                if (webView != null) {
                    webView.reload();
                    return;
                }
                return;
            case 21:
                ExerciseResultDialog drawFragment = (ExerciseResultDialog) target;
                Intrinsics.checkNotNullParameter(drawFragment, "");
                ((DrawView) drawFragment.requireView().findViewById(R.id.drawView)).clear();
                return;
            case 22:
                NoticeDetailFragment noticeDetailFragment = (NoticeDetailFragment) target;
                int defaultId = NoticeDetailFragment.DEFAULT_ID;
                Intrinsics.checkNotNullParameter(noticeDetailFragment, "");
                String link = noticeDetailFragment.link;
                // The link is a late-initialised property: reading it before assignment throws
                // UninitializedPropertyAccessException instead of opening anything.
                if (link == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("link");
                    throw null;
                }
                // Opens the link with an ACTION_VIEW intent; startActivity throws
                // ActivityNotFoundException when no installed app handles the URI.
                Intent intent = new Intent("android.intent.action.VIEW");
                intent.setData(Uri.parse(link));
                noticeDetailFragment.startActivity(intent);
                return;
            case 23:
                GarraRaDialog garraRaDialog = (GarraRaDialog) target;
                int garraRaIndex = GarraRaDialog.DEFAULT_INDEX;
                Intrinsics.checkNotNullParameter(garraRaDialog, "");
                garraRaDialog.dismiss();
                return;
            case 24:
                ChoiceLessonFragment choiceLessonFragment = (ChoiceLessonFragment) target;
                int defaultTab = ChoiceLessonFragment.DEFAULT_TAB;
                Intrinsics.checkNotNullParameter(choiceLessonFragment, "");
                // Collects every category item whose id appears among the categories of the lesson
                // ranges, keeping the order of the ranges and of their categories.
                ArrayList<ListLessonInCategoryDTO> categoryItems = choiceLessonFragment.categoryItems;
                ArrayList<ListLessonInCategoryDTO> selectedCategories = new ArrayList<>();
                ArrayList<RangeLessonDTO> lessonItems = choiceLessonFragment.lessonItems;
                Iterator<RangeLessonDTO> rangeIterator = lessonItems.iterator();
                while (rangeIterator.hasNext()) {
                    Iterator<CategoryDTO> categoryIterator = rangeIterator.next().getListCategory().iterator();
                    while (categoryIterator.hasNext()) {
                        CategoryDTO categoryDTO = (CategoryDTO) categoryIterator.next();
                        Iterator<ListLessonInCategoryDTO> itemIterator = categoryItems.iterator();
                        while (itemIterator.hasNext()) {
                            ListLessonInCategoryDTO item = itemIterator.next();
                            // Duplicates are kept: a category id listed under two ranges adds the
                            // same item twice.
                            if (item.getCategoryId() == categoryDTO.getId()) {
                                selectedCategories.add(item);
                            }
                        }
                    }
                }
                // Raw list that will hold the range choices belonging to the selected categories.
                ArrayList selectedChoices = new ArrayList();
                if (selectedCategories.size() > 0) {
                    Iterator<ListLessonInCategoryDTO> selectedIterator = selectedCategories.iterator();
                    while (selectedIterator.hasNext()) {
                        ListLessonInCategoryDTO selected = selectedIterator.next();
                        // Both lists come from the selected item: its lessons and its lesson
                        // choices.
                        ArrayList<RangeChoiceLessonDTO> listLessonChoice = selected.getListLessonChoice();
                        ArrayList<LessonListDTO> listLesson = selected.getListLesson();
                        ArrayList matchedChoices = new ArrayList();
                        Iterator<RangeLessonDTO> innerRangeIterator = lessonItems.iterator();
                        while (innerRangeIterator.hasNext()) {
                            Iterator<CategoryDTO> rangeCategoryIterator = innerRangeIterator.next().getListCategory().iterator();
                            while (rangeCategoryIterator.hasNext()) {
                                CategoryDTO rangeCategory = (CategoryDTO) rangeCategoryIterator.next();
                                Iterator<LessonListDTO> lessonIterator = listLesson.iterator();
                                while (lessonIterator.hasNext()) {
                                    LessonListDTO lesson = lessonIterator.next();
                                    Iterator<RangeChoiceLessonDTO> choiceIterator = listLessonChoice.iterator();
                                    while (choiceIterator.hasNext()) {
                                        RangeChoiceLessonDTO choice = choiceIterator.next();
                                        // A choice is kept when its category id is one of the
                                        // range categories and its lesson id equals one of this
                                        // item's lessons, compared null-safely. Example: ranges
                                        // hold category 5; item 5 has lesson L1 and choices (5,
                                        // L1) and (7, L1); only (5, L1) is kept because category 7
                                        // is in no range.
                                        if (choice.getIdCategory() == rangeCategory.getId() && Intrinsics.areEqual(choice.getIdLesson(), lesson.getId())) {
                                            matchedChoices.add(choice);
                                        }
                                    }
                                }
                            }
                        }
                        // Matches for each selected item are appended in turn; an empty selection
                        // leaves the result empty, and the listener still receives it.
                        selectedChoices.addAll(matchedChoices);
                    }
                }
                PackLessonsListener packLessonsListener = choiceLessonFragment.lessonTask;
                if (packLessonsListener != null) {
                    // The listener receives the matched choices, the full range list and the
                    // selected categories, in that order, before the screen is left.
                    packLessonsListener.onLessonsLoaded(selectedChoices, lessonItems, selectedCategories);
                }
                // Leaves the chooser whether or not a listener was set.
                choiceLessonFragment.getContentActivity().onBackPressed();
                return;
            case 25:
                EditPackFragment editPackFragment = (EditPackFragment) target;
                int requestNone = EditPackFragment.REQUEST_NONE;
                Intrinsics.checkNotNullParameter(editPackFragment, "");
                // The keyboard is dismissed before anything else, even when no controller exists
                // and nothing is sent.
                editPackFragment.dismissKeyboard();
                PackEditController packEditController = editPackFragment.pageController;
                if (packEditController != null) {
                    // The title is read from the cached EditText at click time, so it reflects
                    // what the user has typed.
                    String title = ((EditText) editPackFragment.findCachedView(R.id.edTitlePack)).getText().toString();
                    String packId = editPackFragment.initialPackId;
                    boolean isHomework = editPackFragment.isHomework;
                    Intrinsics.checkNotNullParameter(title, "");
                    // initialPackId must be set; a null pack id throws here before the request is
                    // built.
                    Intrinsics.checkNotNullParameter(packId, "");
                    JSONObject payload = new JSONObject();
                    try {
                        payload.put("title", title);
                        payload.put("pack_id", packId);
                        // Only homework edits carry the extra source field, and they are sent to
                        // the homework update endpoint instead of the user pack endpoint.
                        if (isHomework) {
                            payload.put("source", 1);
                        }
                    } catch (JSONException e) {
                        // JSONException is checked; it is rethrown unchanged through sneakyThrow
                        // and never wrapped.
                        throw sneakyThrow(e);
                    }
                    a0_2.a_2 bodyFactory = a0_2.a;
                    String json = payload.toString();
                    Intrinsics.checkNotNullExpressionValue(json, "json.toString()");
                    z_2 body = android.support.v4.media.a_2.j(zh.s_2.f, "application/json; charset=utf-8", bodyFactory, json);
                    boolean isDebug = RestClient.isDebug;
                    ApiService apiService = RestClient.Companion.getRestService$default(false, null, null, 7);
                    // The callback gets title, pack id and homework flag, so it can apply the edit
                    // once the server replies.
                    RequestExecutor.RequestRunner.execute(packEditController, isHomework ? apiService.updateHomework(body) : apiService.updateUserPack(body), new PackEditCallback(packEditController, title, packId, isHomework));
                    return;
                }
                return;
            case 26:
                PlayerController playerController = (PlayerController) target;
                int playerId = PlayerController.DEFAULT_ID;
                Intrinsics.checkNotNullParameter(playerController, "");
                playerController.dismiss();
                return;
            case 27:
                LessonDetail lessonDetail = (LessonDetail) target;
                boolean isRunning = LessonDetail.isRunning;
                Intrinsics.checkNotNullParameter(lessonDetail, "");
                // Clicks within 1000 ms of the last accepted one are ignored; for example, last
                // 4500 and now 5000 gives 500, so nothing happens, and only accepted clicks move
                // the timestamp.
                if (System.currentTimeMillis() - lessonDetail.lastClickTime > 1000) {
                    lessonDetail.lastClickTime = System.currentTimeMillis();
                    ((RecyclerView) lessonDetail.findViewByIdCached(R.id.recycler_Chapter)).setVisibility(View.VISIBLE);
                    // An unselected toggle means the list is open and this click collapses it; a
                    // selected toggle means it reopens.
                    if (!view.isSelected()) {
                        ((TextView) lessonDetail.findViewByIdCached(R.id.textView_ListChapter)).setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.btn_down, 0);
                        view.setSelected(true);
                        RecyclerView recyclerView = (RecyclerView) lessonDetail.findViewByIdCached(R.id.recycler_Chapter);
                        Intrinsics.checkNotNullExpressionValue(recyclerView, "recycler_Chapter");
                        // Scales height from full to zero over 300 ms about the top edge, held at
                        // its end state.
                        ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 1.0f, 1.0f, 0.0f);
                        scaleAnimation.setDuration(300L);
                        scaleAnimation.setFillAfter(true);
                        recyclerView.startAnimation(scaleAnimation);
                        // Hides the list after 310 ms, just after the 300 ms animation has
                        // finished, so it is not cut short.
                        recyclerView.postDelayed(new HideViewRunnable(recyclerView, 1), 310L);
                        NestedScrollView nestedScrollView = (NestedScrollView) lessonDetail.findViewByIdCached(R.id.scroller);
                        // Scrolls by the negated current offsets, which returns the scroller to
                        // its origin, e.g. scrollY 400 scrolls by -400.
                        nestedScrollView.smoothScrollBy(0 - nestedScrollView.getScrollX(), 0 - nestedScrollView.getScrollY());
                        return;
                    }
                    ((TextView) lessonDetail.findViewByIdCached(R.id.textView_ListChapter)).setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.btn_up, 0);
                    view.setSelected(false);
                    RecyclerView chapterListView = (RecyclerView) lessonDetail.findViewByIdCached(R.id.recycler_Chapter);
                    Intrinsics.checkNotNullExpressionValue(chapterListView, "recycler_Chapter");
                    chapterListView.setVisibility(View.VISIBLE);
                    // The list is shown at once and this 300 ms translate animation is held at its
                    // end.
                    TranslateAnimation translateAnimation = new TranslateAnimation(1.0f, 1.0f, 0.0f, 1.0f);
                    translateAnimation.setDuration(300L);
                    translateAnimation.setFillAfter(true);
                    chapterListView.startAnimation(translateAnimation);
                    return;
                }
                return;
            case 28:
                SkillCallback skillCallback = (SkillCallback) target;
                int defaultSkill = SkillIds.DEFAULT_SKILL;
                Intrinsics.checkNotNullParameter(skillCallback, "");
                // Reports skill choice 1 to the callback, fixed for this action.
                skillCallback.onSkillSelected(1);
                return;
            default:
                // Any action code not matched above lands here, so the target must be a
                // LastNoticeDialog or the cast fails.
                LastNoticeDialog lastNoticeDialog = (LastNoticeDialog) target;
                int initialValue = LastNoticeDialog.INITIAL_VALUE;
                Intrinsics.checkNotNullParameter(lastNoticeDialog, "");
                // getDialog can be null when the fragment's dialog is not created or already gone,
                // in which case nothing is dismissed.
                Dialog dialog = lastNoticeDialog.getDialog();
                if (dialog != null) {
                    dialog.dismiss();
                    return;
                }
                return;
        }
    }

    // Rethrows a checked exception unchanged without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so the original exception is thrown as is; T is
        // inferred as RuntimeException at the call site, which lets callers skip declaring it. The
        // method never returns; its return type only lets callers write throw before the call.
        throw (T) thrown;
    }
}
