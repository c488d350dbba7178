package review2

import android.graphics.Rect
import android.view.View
import android.widget.EditText
import jp.co.benesse.stlike.R

/** When the screen shrinks (keyboard shown) the review text being typed is scrolled back into view. */
class ReviewLayoutListener(private val fragment: ReviewFragment) : View.OnLayoutChangeListener {
    override fun onLayoutChange(v: View, left: Int, top: Int, right: Int, bottom: Int,
                                oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
        if (bottom >= oldBottom) return
        val edit = fragment.findCachedView(R.id.edt_review_content) as? EditText ?: return
        if (edit.hasFocus()) edit.requestRectangleOnScreen(Rect(0, 0, edit.width, edit.height))
    }
}
