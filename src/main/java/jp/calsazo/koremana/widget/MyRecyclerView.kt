/*
 * A RecyclerView that lets its RefreshHelper item decorations claim a gesture at its start. On
 * ACTION_DOWN it asks each such decoration through isOnTouched, passing true when intercepting and
 * false when handling the touch itself. The first decoration that answers true consumes the event.
 * Every other event goes through normal RecyclerView handling.
 */
package jp.calsazo.koremana.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.recyclerview.widget.RecyclerView
import app.widget.RefreshHelper

class MyRecyclerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet?,
    defStyleAttr: Int = 0
) : RecyclerView(context, attrs, defStyleAttr) {

    override fun onInterceptTouchEvent(e: MotionEvent): Boolean {
        if (e.action == MotionEvent.ACTION_DOWN) {
            // Decorations are checked in index order, so an earlier RefreshHelper takes precedence
            // over later ones.
            for (i in 0 until itemDecorationCount) {
                val decor = getItemDecorationAt(i)
                if (decor is RefreshHelper) {
                    // Returning true here intercepts the gesture, so child views receive a cancel
                    // instead of the rest of the gesture.
                    if (decor.isOnTouched(e, true)) return true
                }
            }
        }
        return super.onInterceptTouchEvent(e)
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        // Only down events are checked; moves and lifts always go to RecyclerView's own handling.
        if (event?.action == MotionEvent.ACTION_DOWN) {
            for (i in 0 until itemDecorationCount) {
                val decor = getItemDecorationAt(i)
                if (decor is RefreshHelper) {
                    if (decor.isOnTouched(event, false)) return true
                }
            }
        }
        return super.onTouchEvent(event)
    }
}
