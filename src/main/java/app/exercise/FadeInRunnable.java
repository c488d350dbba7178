/*
 * Makes a view visible and then animates it to a fixed vertical position over 300 ms, as a
 * Runnable that can be posted for later.
 */
package app.exercise;

import android.view.View;
import android.view.ViewPropertyAnimator;
import android.widget.FrameLayout;

public final class FadeInRunnable implements Runnable {
    public final float targetY;

    public final View view;

    /**
     * targetY is an absolute y coordinate for ViewPropertyAnimator.y, not an offset from the
     * current position.
     */
    public FadeInRunnable(final FrameLayout view, float f) {
        this.view = view;
        this.targetY = f;
    }

    @Override
    public final void run() {
        // A null view makes run do nothing, and each animator call's result is checked before the
        // next call is chained on it.
        View view = this.view;
        if (view != null) {
            view.setVisibility(View.VISIBLE);
        }
        if (view != null) {
            ViewPropertyAnimator animator = view.animate();
            if (animator != null) {
                ViewPropertyAnimator moved = animator.y(targetY);
                if (moved != null) {
                    ViewPropertyAnimator timed = moved.setDuration(300L);
                    if (timed != null) {
                        timed.start();
                    }
                }
            }
        }
    }
}
