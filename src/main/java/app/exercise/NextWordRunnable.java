/*
 * Runs one of two actions on a WordSkillFragment, chosen by classId. Id 0 logs a Firebase
 * Analytics screen-view event from two string resources, and any other id makes the next-word
 * button visible. The fragment's context and cached view are looked up at run time, not at
 * construction.
 */
package app.exercise;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.TextView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.evtetec.contentframe.ContentActivity;

import jp.calsazo.koremana.MainActivity;
import jp.co.benesse.stlike.R;

public final class NextWordRunnable implements Runnable {
    public final int classId;

    public final WordSkillFragment fragment;

    public NextWordRunnable(WordSkillFragment wordSkillFragment, int classId) {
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
                ContentActivity contentActivity = wordSkillFragment.getContentActivity();
                Context context = wordSkillFragment.getContext();
                // getContext is null when the fragment is detached; both strings then stay null,
                // and the check below skips logging.
                Resources resources = context != null ? context.getResources() : null;
                String screenId = resources != null ? resources.getString(R.string.exercise_word_skill_id_eng) : null;
                Context context2 = wordSkillFragment.getContext();
                Resources resources2 = context2 != null ? context2.getResources() : null;
                String screenName = resources2 != null ? resources2.getString(R.string.exercise_word_skill_name_eng) : null;
                // Id and name are joined directly, so id "W" and name "Skill" give the class label
                // "WSkill".
                String screenLabel = screenId + "" + screenName;
                // A null activity or name skips the event. MainActivity.analytics is used without
                // a check and must already be set.
                if (contentActivity != null && screenName != null) {
                    FirebaseAnalytics analytics = MainActivity.analytics;
                    android.os.Bundle params = new android.os.Bundle();
                    params.putString(FirebaseAnalytics.Param.SCREEN_NAME, screenName);
                    params.putString(FirebaseAnalytics.Param.SCREEN_CLASS, screenLabel);
                    analytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, params);
                }
                break;
            default:
                // The cached lookup may return null, in which case the button is left as it is.
                TextView cachedTextView = (TextView) wordSkillFragment.findCachedView(R.id.btnNextWord);
                if (cachedTextView != null) {
                    cachedTextView.setVisibility(View.VISIBLE);
                }
                break;
        }
    }
}
