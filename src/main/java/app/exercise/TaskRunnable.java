/*
 * A general-purpose Runnable whose action code decides how its untyped target and value are cast
 * and used. Code 0 opens a secondary web layout with a URL in a WordExerciseFragment and posts a
 * delayed step. Code 1 smooth-scrolls a ChildSubjectFragment's scroller toward a view. Code 2
 * shows a message dialog for a PackListFragment. Code 3 calls LessonDetail.seekToChapterTag, and
 * any other code calls LessonDetail.seekAfterResume. Callers must pass the types each code
 * expects, or run throws ClassCastException.
 */
package app.exercise;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import com.brightcove.player.display.ExoPlayerVideoDisplayComponent;

import app.meltavex.history.PackListFragment;
import app.meltavex.history.RefreshCallback;
import app.home2.ChildSubjectFragment;
import jp.calsazo.koremana.content.player.LessonDetail;
import jp.co.benesse.stlike.R;
import app.prefs.DialogUtils;

public final class TaskRunnable implements Runnable {
    public final int action;

    public final Object target;

    public final Object value;

    /**
     * For most codes the target is the object acted on and value is its argument. Code 1 swaps the
     * roles: target is the view and value is the fragment.
     */
    public TaskRunnable(final Object obj, int i, final Object obj2) {
        this.action = i;
        this.target = obj;
        this.value = obj2;
    }

    @Override
    public final void run() {
        int i = this.action;
        Object obj = this.value;
        Object obj2 = this.target;
        switch (i) {
            case 0: {
                WordExerciseFragment fragment = (WordExerciseFragment) obj2;
                String url = (String) obj;
                // The code-2 WebViewRunnable is scheduled 300 ms later on the main looper, before
                // the transition is started.
                new Handler(Looper.getMainLooper()).postDelayed(new WebViewRunnable(fragment, 2), 300L);
                WordExerciseFragment.transitionWebLayout(fragment, (FrameLayout) fragment.findCachedView(R.id.layoutSub), true, 0.0F,
                        (WebView) fragment.findCachedView(R.id.webViewSub), url);
                return;
            }
            case 1: {
                View view = (View) obj2;
                ChildSubjectFragment fragment = (ChildSubjectFragment) obj;
                View root = fragment.getView();
                // Nothing happens if the view is null or the fragment has no root view yet.
                if (view != null && root != null) {
                    NestedScrollView scroller = (NestedScrollView) root.findViewById(R.id.scroller);
                    if (scroller != null) {
                        // The offset is the view's y plus the category list's y within the root.
                        // For example, a view at y 120 inside a list at y 400 gives 520. Scrolling
                        // by top minus the current scroll y lands there, and the x delta returns
                        // horizontal scroll to 0.
                        int top = (int) view.getY() + (int) ((RecyclerView) root.findViewById(R.id.recyclerListCategory)).getY();
                        scroller.smoothScrollBy(0 - scroller.getScrollX(), top - scroller.getScrollY());
                    }
                }
                return;
            }
            case 2: {
                PackListFragment fragment = (PackListFragment) obj2;
                String message = (String) obj;
                // The fragment is wrapped in a RefreshCallback, and the 4 is passed unchanged to
                // DialogUtils.showDialog.
                DialogUtils.showDialog(fragment.getContext(), message, new RefreshCallback(fragment), 4);
                return;
            }
            case 3:
                LessonDetail.seekToChapterTag((LessonDetail) obj2, (TextView) obj);
                return;
            default:
                LessonDetail.seekAfterResume((LessonDetail) obj2, (ExoPlayerVideoDisplayComponent) obj);
                return;
        }
    }
}
