/*
 * Does the same for the right side as the left-arrow task does for the left. The (LessonDetail,
 * IntRef) constructor yields a task that hides the right view and zeroes the shared counter. The
 * (IntRef, LessonDetail) constructor yields one that calls categoryId when the counter is exactly
 * 1.
 */
package app.player.listener;

import android.view.View;
import jp.calsazo.koremana.content.player.LessonDetail;
import jp.co.benesse.stlike.R;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

public final class RightArrowHideTask implements Runnable {
    public final int mode;
    public final LessonDetail detail;
    public final Ref.IntRef clickState;

    public RightArrowHideTask(LessonDetail lessonDetail, Ref.IntRef intRef) {
        this.mode = 0;
        this.detail = lessonDetail;
        this.clickState = intRef;
    }

    @Override
    public final void run() {
        int mode = this.mode;
        Ref.IntRef intRef = this.clickState;
        LessonDetail lessonDetail = this.detail;
        switch (mode) {
            case 0: {
                boolean running = LessonDetail.isRunning;
                // Both checks throw before any view is touched if the detail or the counter is
                // null.
                Intrinsics.checkNotNullParameter(lessonDetail, "this$0");
                Intrinsics.checkNotNullParameter(intRef, "$clickRight");
                lessonDetail.findViewByIdCached(R.id.view_Right).setVisibility(View.GONE);
                // The counter is reset on every run of this mode, whatever count it held.
                intRef.element = 0;
                return;
            }
            default: {
                boolean running = LessonDetail.isRunning;
                Intrinsics.checkNotNullParameter(intRef, "$clickLeft");
                Intrinsics.checkNotNullParameter(lessonDetail, "this$0");
                // Only a single pending click triggers the action.
                if (intRef.element == 1) {
                    // The counter is zeroed first, so a second run with no new click does nothing:
                    // a count of 1 becomes 0 with one categoryId call, and the next run sees 0 and
                    // skips.
                    intRef.element = 0;
                    lessonDetail.categoryId();
                }
                return;
            }
        }
    }

    public RightArrowHideTask(Ref.IntRef intRef, LessonDetail lessonDetail) {
        this.mode = 1;
        this.clickState = intRef;
        this.detail = lessonDetail;
    }
}
