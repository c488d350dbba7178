/*
 * Nested scroll view that forwards scroll changes and reaching the bottom edge to one
 * NoticeListView listener; events are dropped until setScrollViewListener is called.
 */
package jp.calsazo.koremana.view

import android.content.Context
import android.util.AttributeSet
import androidx.core.widget.NestedScrollView
import app.dialog.NoticeListView

class CustomNestedScrollView : NestedScrollView {

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    private var scrollListener: NoticeListView? = null

    override fun onOverScrolled(scrollX: Int, scrollY: Int, clampedX: Boolean, clampedY: Boolean) {
        super.onOverScrolled(scrollX, scrollY, clampedX, clampedY)
        // A clamped vertical overscroll with scrollY above 0 can only be at the bottom, since the
        // top clamps at 0.
        if (scrollY > 0 && clampedY) {
            scrollListener?.onScrolledToBottom()
        }
    }

    override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
        super.onScrollChanged(l, t, oldl, oldt)
        scrollListener?.onScrollViewChanged(this)
    }

    fun setScrollViewListener(listener: NoticeListView) {
        this.scrollListener = listener
    }
}
