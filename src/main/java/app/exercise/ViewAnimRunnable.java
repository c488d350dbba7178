/*
 * Deferred UI steps for a WordExerciseFragment, chosen by action code. Code 0 fades the background
 * out and 200 ms later runs a code-1 WebViewRunnable. Code 1 passes the fragment's idResId and
 * nameResId to DialogHelper.trackScreen. Code 2 shows the background and fades it in. Any other
 * code shows the next-word button and wires its clicks to ClickDispatcher2 with code 11.
 */
package app.exercise;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import app.click.ClickDispatcher2;
import util.DialogHelper;
import jp.co.benesse.stlike.R;

public final class ViewAnimRunnable implements Runnable {
    public final int action;

    public final WordExerciseFragment target;

    public ViewAnimRunnable(final WordExerciseFragment wordExerciseFragment, int i) {
        this.action = i;
        this.target = wordExerciseFragment;
    }

    @Override
    public final void run() {
        int i = this.action;
        final WordExerciseFragment wordExerciseFragment = this.target;
        switch (i) {
            case 0: {
                View view = wordExerciseFragment.findCachedView(R.id.vBackground);
                if (view != null) {
                    view.startAnimation(AnimationUtils.loadAnimation(wordExerciseFragment.getContentActivity(), R.anim.fade_out));
                }
                // The delayed step is posted even when the background view is missing, so the
                // follow-up still runs 200 ms later.
                new Handler(Looper.getMainLooper()).postDelayed(new WebViewRunnable(wordExerciseFragment, 1), 200L);
                return;
            }
            case 1:
                DialogHelper.trackScreen(wordExerciseFragment.getContentActivity(), wordExerciseFragment.idResId, wordExerciseFragment.nameResId);
                return;
            case 2: {
                // Visibility is set before the fade-in starts, so the animation plays on a shown
                // view rather than a hidden one.
                View view = wordExerciseFragment.findCachedView(R.id.vBackground);
                if (view != null) {
                    view.setVisibility(View.VISIBLE);
                }
                View background = wordExerciseFragment.findCachedView(R.id.vBackground);
                if (background != null) {
                    background.startAnimation(AnimationUtils.loadAnimation(wordExerciseFragment.getContentActivity(), R.anim.fade_in));
                }
                return;
            }
            // There is no null check here, so the next-word button must be among the cached views.
            // Each run installs a new listener, replacing any previous one.
            default:
                ((TextView) wordExerciseFragment.findCachedView(R.id.btnNextWord)).setVisibility(View.VISIBLE);
                ((TextView) wordExerciseFragment.findCachedView(R.id.btnNextWord)).setOnClickListener(new ClickDispatcher2(11, wordExerciseFragment));
                return;
        }
    }
}
