package app.garrara

import android.view.MotionEvent
import android.view.View

/**
 * Edit-test form touches: kind 0 (the scroller) hides the keyboard; kind 2 (rank and count fields)
 * scrolls them into view above the keyboard. The touch is never consumed.
 */
class FieldTouchListener(private val fragment: EditGarraRaFragment, private val kind: Int) : View.OnTouchListener {
    override fun onTouch(v: View, event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_UP) when (kind) {
            0 -> fragment.hideKeyboard()
            2 -> fragment.animateScrollToLayout()
        }
        return false
    }
}
