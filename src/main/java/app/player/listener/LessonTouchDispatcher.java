/*
 * Forwards each touch on a view to one of three static LessonDetail handlers and returns that
 * handler's answer as whether the touch was consumed.
 */
package app.player.listener;

import android.view.MotionEvent;
import android.view.View;

import jp.calsazo.koremana.content.player.LessonDetail;

public final class LessonTouchDispatcher implements View.OnTouchListener {
    public final int mode;
    public final LessonDetail detail;

    /**
     * The mode is fixed here: 0 selects the controls handler, 1 the title-swipe handler, and any
     * other int, negatives included, the back-swipe handler.
     */
    public LessonTouchDispatcher(LessonDetail lessonDetail, int mode) {
        this.mode = mode;
        this.detail = lessonDetail;
    }

    // The mode picks which LessonDetail touch handler receives the event.
    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        int mode = this.mode;
        LessonDetail lessonDetail = this.detail;
        switch (mode) {
            case 0:
                return LessonDetail.onControlsTouch(lessonDetail, view, event);
            case 1:
                return LessonDetail.onTitleSwipeTouch(lessonDetail, view, event);
            default:
                return LessonDetail.onBackSwipeTouch(lessonDetail, view, event);
        }
    }
}
