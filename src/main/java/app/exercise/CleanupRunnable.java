/*
 * Runs one deferred action on an ExerciseFragment3, picked by the action code given at
 * construction. Code 0 evaluates a script in the fragment's web view. Code 2 passes two fixed
 * string resource ids to DialogHelper.trackScreen. Code 1, and any other code, passes the
 * fragment's count and index instead.
 */
package app.exercise;

import android.webkit.WebView;

import util.DialogHelper;
import jp.co.benesse.stlike.R;

public final class CleanupRunnable implements Runnable {
    public final int action;

    public final ExerciseFragment3 target;

    public CleanupRunnable(final ExerciseFragment3 exerciseFragment3, int i) {
        this.action = i;
        this.target = exerciseFragment3;
    }

    @Override
    public final void run() {
        // The fragment's fields are read only when run executes, so a count or index changed after
        // construction is what gets passed.
        int i = this.action;
        final ExerciseFragment3 exerciseFragment3 = this.target;
        switch (i) {
            case 0: {
                WebView webView = exerciseFragment3.webView;
                // The web view field may be null, and then this code does nothing.
                if (webView != null) {
                    webView.evaluateJavascript("", null);
                }
                return;
            }
            case 1:
                DialogHelper.trackScreen(exerciseFragment3.getContentActivity(), exerciseFragment3.count, exerciseFragment3.index);
                return;
            case 2:
                DialogHelper.trackScreen(exerciseFragment3.getContentActivity(), R.string.pop_up_leave_id_eng, R.string.pop_up_leave_name_eng);
                return;
            default:
                DialogHelper.trackScreen(exerciseFragment3.getContentActivity(), exerciseFragment3.count, exerciseFragment3.index);
                return;
        }
    }
}
