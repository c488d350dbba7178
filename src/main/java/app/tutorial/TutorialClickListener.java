/*
 * Click handler whose behavior is chosen by kind, with the target cast to the concrete type that
 * kind expects. Kind 0 treats the target as an EnglishTutorialFragment and moves it on using its
 * cached tutorial WebView. Kind 1 treats it as an ExerciseTutorialFragment: it builds the next
 * exercise or tutorial fragment from its DataExercise and the SessionStore first-time checks,
 * launches that fragment with a slide-up in ContentActivity and finishes the current activity. Any
 * other kind treats the target as a Dialog and dismisses it. A target that does not match its kind
 * makes the cast throw ClassCastException.
 */
package app.tutorial;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import app.base.BaseExerciseFragment;
import app.exercise.ExerciseFragment;
import app.exercise.ExerciseFragment3;
import app.exercise.ExerciseFragment5;
import app.listener.ActionListener;
import app.prefs.SessionStore;
import com.evtetec.contentframe.ContentActivity;
import jp.calsazo.koremana.model.DataExercise;
import jp.co.benesse.stlike.R;

public final class TutorialClickListener implements View.OnClickListener{

    /**
     * Picks the onClick branch: 0, 1, or any other value.
     */
    public final int kind;

    /**
     * クリック対象
     */
    public final View.OnCreateContextMenuListener target;

    /**
     * Constructor
     * @param target クリック対象
     * @param kind 処理の種類
     */
    public TutorialClickListener(View.OnCreateContextMenuListener target, int kind) {
        this.kind = kind;
        // The field is typed as View.OnCreateContextMenuListener, which both fragments and Dialog
        // implement, so one field can hold any of the three target types.
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        int index = kind;

        switch (index) {
            case 0:
                EnglishTutorialFragment englishTutorial = (EnglishTutorialFragment) target;
                WebView cached = (WebView) englishTutorial.findCachedView(R.id.webViewTutorial);
                // Hands the fragment the clicked view, the cached WebView and the value 2.
                englishTutorial.advanceStep(view, cached, 2);
                break;
            case 1:
                ExerciseTutorialFragment tutorial = (ExerciseTutorialFragment) target;

                BaseExerciseFragment fragment = null;

                // The tutorial's listener is given to whichever fragment is built, so callbacks
                // keep going to the same receiver after the screen changes.
                ActionListener caller = tutorial.actionListener;

                // The large subject code picks the fragment. 1 gives ExerciseFragment. 2 gives
                // EnglishTutorialFragment the first time and ExerciseFragment3 otherwise. 3 gives
                // JapaneseTutorialFragment the first time and ExerciseFragment5 otherwise. Any
                // other code builds no fragment.
                switch (tutorial.dataExercise.getLargeSubject()) {
                    case 1:
                        DataExercise dataKanji = tutorial.dataExercise;

                        Bundle bundle3 = new Bundle();
                        // The data is added only when it is non-null, and BUNDLE_DATA_2 is then
                        // put with a null value so the key is present.
                        if (dataKanji != null) {
                            bundle3.putParcelable("BUNDLE_DATA_1", dataKanji);
                            bundle3.putParcelable("BUNDLE_DATA_2", null);
                        }

                        ExerciseFragment exerciseFragment = new ExerciseFragment();
                        fragment = exerciseFragment;
                        fragment.setArguments(bundle3);
                        exerciseFragment.listener = caller;

                        break;

                    case 2:
                        SessionStore instanceOfEnglish = SessionStore.getInstance();
                        // The first-time check is keyed by the subject code, which is 2 on this
                        // path.
                        if (instanceOfEnglish.isFirstTimeEnglishExercise(tutorial.dataExercise.getLargeSubject())) {
                            //EnglishTutorial
                            DataExercise englishExercise = tutorial.dataExercise;

                            Bundle bundle2 = new Bundle();
                            bundle2.putParcelable("BUNDLE_DATA_1", englishExercise);

                            EnglishTutorialFragment englishTutorialFragment = new EnglishTutorialFragment();
                            fragment = englishTutorialFragment;
                            fragment.setArguments(bundle2);
                            englishTutorialFragment.actionListener = caller;
                        } else {
                            //ExerciseFragment3
                            DataExercise englishExercise = tutorial.dataExercise;

                            Bundle bundle2 = new Bundle();
                            if (englishExercise != null) {
                                bundle2.putParcelable("BUNDLE_DATA_1", englishExercise);
                                bundle2.putParcelable("BUNDLE_DATA_2", null);
                            }

                            ExerciseFragment3 englishExerciseFragment = new ExerciseFragment3();
                            fragment = englishExerciseFragment;
                            fragment.setArguments(bundle2);
                            englishExerciseFragment.listener = caller;
                        }

                        break;
                    case 3:
                        SessionStore instanceOfJapanese = SessionStore.getInstance();
                        // The first-time check is keyed by the subject code, which is 3 on this
                        // path.
                        if (instanceOfJapanese.isFirstTimeJapaneseExercise(tutorial.dataExercise.getLargeSubject())) {
                            //JapaneseTutorial
                            DataExercise japaneseExercise = tutorial.dataExercise;

                            Bundle bundle1 = new Bundle();
                            bundle1.putParcelable("BUNDLE_DATA_1", japaneseExercise);

                            JapaneseTutorialFragment japaneseTutorialFragment = new JapaneseTutorialFragment();
                            fragment = japaneseTutorialFragment;
                            fragment.setArguments(bundle1);
                            japaneseTutorialFragment.actionListener = caller;

                        } else {
                            //ExerciseFragment5
                            DataExercise japaneseExercise = tutorial.dataExercise;

                            // Unlike the subject 1 and 2 exercise bundles, this one carries no
                            // BUNDLE_DATA_2 key.
                            Bundle bundle1 = new Bundle();
                            if (japaneseExercise != null) {
                                bundle1.putParcelable("BUNDLE_DATA_1", japaneseExercise);
                            }
                            ExerciseFragment5 japaneseExerciseFragment = new ExerciseFragment5();
                            fragment = japaneseExerciseFragment;
                            fragment.setArguments(bundle1);
                            japaneseExerciseFragment.listener = caller;
                        }
                        break;

                    default:
                        break;
                }

                // The new screen is launched before the current activity finishes, so the tutorial
                // does not stay behind it.
                ContentActivity.launchSlideUp(tutorial.getContext(), fragment);
                tutorial.requireActivity().finish();
                break;
            default:
                // Any kind other than 0 or 1 expects a Dialog as target.
                Dialog dialog = (Dialog) target;
                dialog.dismiss();
                break;
        }
    }
}
