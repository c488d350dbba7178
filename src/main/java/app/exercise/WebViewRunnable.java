/*
 * Deferred steps for a WordExerciseFragment, chosen by action code. Code 0 evaluates a script in
 * the secondary web view. Code 1 notifies the fragment's finish listener and then asks the content
 * activity to finish its content. Any other code hides the next-word button and fades the
 * background in.
 */
package app.exercise;

import android.view.View;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.widget.TextView;

import com.evtetec.contentframe.ContentActivity;

import jp.co.benesse.stlike.R;

public final class WebViewRunnable implements Runnable {
    public final int action;

    public final WordExerciseFragment target;

    public WebViewRunnable(final WordExerciseFragment wordExerciseFragment, int i) {
        this.action = i;
        this.target = wordExerciseFragment;
    }

    @Override
    public final void run() {
        int i = this.action;
        final WordExerciseFragment wordExerciseFragment = this.target;
        switch (i) {
            // The cached secondary web view is cast and used without a null check, so it must
            // exist when code 0 runs.
            case 0:
                ((WebView) wordExerciseFragment.findCachedView(R.id.webViewSub)).evaluateJavascript("", null);
                return;
            case 1: {
                // The listener is told first and finishContent runs second. Each step is skipped
                // on its own when its target is null.
                WordExerciseFragment.OnFinishListener listener = wordExerciseFragment.listener;
                if (listener != null) {
                    listener.onFinished();
                }
                ContentActivity activity = wordExerciseFragment.getContentActivity();
                if (activity != null) {
                    activity.finishContent();
                }
                return;
            }
            default: {
                // This undoes ViewAnimRunnable's default step, which shows the same button. The
                // background fade-in runs even if the button is missing.
                View view = (TextView) wordExerciseFragment.findCachedView(R.id.btnNextWord);
                if (view != null) {
                    view.setVisibility(View.GONE);
                }
                View background = wordExerciseFragment.findCachedView(R.id.vBackground);
                if (background != null) {
                    background.startAnimation(AnimationUtils.loadAnimation(wordExerciseFragment.getContentActivity(), R.anim.fade_in));
                }
                return;
            }
        }
    }
}
