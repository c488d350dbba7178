/*
 * Runs one of three actions on a WordSkillFragment, picked by the classId given at construction.
 * Id 0 calls finishSpeech() in the fragment's WebView. Id 1 logs a Firebase Analytics screen-view
 * event built from two string resources. Any other id passes the activity and two fixed resource
 * ids to DialogHelper.trackScreen. The fragment is read only when run is called, not at
 * construction.
 */
package app.exercise;

import android.content.Context;
import android.content.res.Resources;
import android.webkit.WebView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.evtetec.contentframe.ContentActivity;

import jp.calsazo.koremana.MainActivity;
import jp.co.benesse.stlike.R;
import util.DialogHelper;

public final class ExerciseActionRunnable implements Runnable {
    public final int classId;
    public final WordSkillFragment fragment;

    public ExerciseActionRunnable(WordSkillFragment wordSkillFragment, int classId) {
        this.classId = classId;
        this.fragment = wordSkillFragment;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int classId = this.classId;
        WordSkillFragment wordSkillFragment = this.fragment;
        switch (classId) {
            case 0:
                int defaultPosition = WordSkillFragment.DEFAULT_POSITION;
                WebView webView = wordSkillFragment.webView;
                if (webView != null) {
                    // The script result is discarded through the null callback; a null WebView
                    // skips the call entirely.
                    webView.evaluateJavascript("finishSpeech();", null);
                    return;
                }
                return;
            case 1:
                int defaultPosition2 = WordSkillFragment.DEFAULT_POSITION;
                ContentActivity contentActivity = wordSkillFragment.getContentActivity();
                Context context = wordSkillFragment.getContext();
                // Each lookup is guarded because getContext returns null when the fragment is
                // detached. Both strings are then null and the check below keeps the event from
                // being logged.
                Resources resources = context != null ? context.getResources() : null;
                String screenId = resources != null ? resources.getString(R.string.exercise_word_skill_id_eng) : null;
                Context context2 = wordSkillFragment.getContext();
                Resources resources2 = context2 != null ? context2.getResources() : null;
                String screenName = resources2 != null ? resources2.getString(R.string.exercise_word_skill_name_eng) : null;
                // Id and name are joined with nothing between them, so id "A1" and name "Words"
                // give the class label "A1Words".
                String screenLabel = screenId + "" + screenName;
                // Only screenName is checked, so a null screenId still reaches the label as the
                // text "null". MainActivity.analytics is used without a check and must already be
                // set.
                if (contentActivity != null && screenName != null) {
                    FirebaseAnalytics analytics = MainActivity.analytics;
                    android.os.Bundle params = new android.os.Bundle();
                    params.putString(FirebaseAnalytics.Param.SCREEN_NAME, screenName);
                    params.putString(FirebaseAnalytics.Param.SCREEN_CLASS, screenLabel);
                    analytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, params);
                }
                return;
            default:
                int defaultPosition3 = WordSkillFragment.DEFAULT_POSITION;
                // Unlike case 1, this passes resource ids rather than resolved strings.
                DialogHelper.trackScreen(wordSkillFragment.getContentActivity(), R.string.pop_up_leave_id_eng, R.string.pop_up_leave_name_eng);
                return;
        }
    }
}
