/*
 * Touch listener over a LessonDetail: mode 0 hands the event to the right-swipe handler and
 * returns its result, and any other mode calls showControllerEnabled instead.
 */
package app.player.listener;

import android.view.MotionEvent;
import android.view.View;

import jp.calsazo.koremana.content.player.LessonDetail;

public final class PlayerTouchDispatcher implements View.OnTouchListener {
    public final int mode;
    public final LessonDetail detail;

    public PlayerTouchDispatcher(LessonDetail lessonDetail, int mode) {
        this.mode = mode;
        this.detail = lessonDetail;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        int mode = this.mode;
        LessonDetail lessonDetail = this.detail;
        switch (mode) {
            case 0:
                return LessonDetail.onRightSwipeTouch(lessonDetail, view, event);
            default:
                // Does not consume the event.
                LessonDetail.showControllerEnabled(lessonDetail);
                // Under Android's touch rules a false return lets the view's own onTouchEvent
                // still handle the touch.
                return false;
        }
    }
}
