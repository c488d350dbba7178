package app.garrara

import android.view.MotionEvent
import android.view.View

/** Create-test form touches: kind 0 (the scroller) hides the keyboard; other kinds pass the touch on. */
class TouchHideListener(private val fragment: CreateGarraRaFragment, private val kind: Int) : View.OnTouchListener {
    override fun onTouch(v: View, event: MotionEvent): Boolean {
        if (kind == 0 && event.action == MotionEvent.ACTION_DOWN) fragment.hideKeyboard()
        return false
    }
}
