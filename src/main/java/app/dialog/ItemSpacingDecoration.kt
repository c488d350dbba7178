/*
 * Offsets each row after the first by space pixels.
 */
package app.dialog

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/** Puts space pixels between neighbouring rows, along the list's orientation. */
class ItemSpacingDecoration(private val space: Int) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // Position 0 gets no offset, and neither does a view with no adapter position (-1).
        if (parent.getChildAdapterPosition(view) <= 0) return
        // Any layout manager that is not a LinearLayoutManager counts as vertical and gets a top
        // gap.
        val horizontal = (parent.layoutManager as? LinearLayoutManager)?.orientation == RecyclerView.HORIZONTAL
        if (horizontal) outRect.left = space else outRect.top = space
    }
}
