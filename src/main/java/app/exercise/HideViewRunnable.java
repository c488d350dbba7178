/*
 * Hides a view when run: action 0 makes it INVISIBLE, so it keeps its layout space, while any
 * other action makes it GONE, so it takes no space.
 */
package app.exercise;

import android.view.View;
import android.view.ViewGroup;

public final class HideViewRunnable implements Runnable {
    public final int action;

    public final View view;

    public HideViewRunnable(final ViewGroup view, int i) {
        this.action = i;
        this.view = view;
    }

    @Override
    public final void run() {
        int i = this.action;
        View view = this.view;
        switch (i) {
            case 0:
                if (view != null) {
                    view.setVisibility(View.INVISIBLE);
                }
                return;
            default:
                // This branch has no null check, so the view must be non-null for any non-zero
                // action.
                view.setVisibility(View.GONE);
                return;
        }
    }
}
