package app.garrara

import android.view.MotionEvent
import android.view.View

/** Touching the create-pack scroller takes the focus off the name field (and hides the keyboard). */
class ScrollTouchListener(private val fragment: CreatePackFragment, private val kind: Int) : View.OnTouchListener {
    override fun onTouch(v: View, event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_DOWN && kind == 2) fragment.clearNameFocus()
        return false
    }
}
