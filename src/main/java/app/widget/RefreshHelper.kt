/*
 * Draws a section's header row over the top of a RecyclerView as an item decoration, so the
 * section of the first visible row stays labelled while scrolling. On each frame, onDrawOver asks
 * the adapter for that row's header position, binds one reused header holder to it and draws it at
 * the list's top-left. isOnTouched uses the same holder's size to decide whether a touch lands
 * there, and the visible, loading and enabled flags are read on the next draw or touch.
 */
package app.widget

import android.graphics.Canvas
import android.view.MotionEvent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.adapter.SectionBaseAdapter
import app.stickyheader.StickyHeaderAdapter
import jp.calsazo.koremana.widget.MyRecyclerView

/**
 * Pins the section header of the top visible row over a sectioned list and passes taps on the
 * pinned header to it. setVisible/setLoading hide it (scrolling, loading), setEnabled stops taps.
 * mode 1 keeps the header drawn while loading.
 */
class RefreshHelper(private val adapter: RecyclerView.Adapter<*>, private val mode: Int) : RecyclerView.ItemDecoration() {
    private var recycler: RecyclerView? = null
    private var header: RecyclerView.ViewHolder? = null
    /**
     * Header position the holder was last measured for; -1 forces a measure on the first draw.
     */
    private var headerPos = -1
    private var visible = true
    private var enabled = true
    private var loading = false

    fun attachTo(recyclerView: RecyclerView?) {
        // Removing it from the previous list first keeps the decoration on at most one list; null
        // only detaches it.
        recycler?.removeItemDecoration(this)
        recycler = recyclerView
        recyclerView?.addItemDecoration(this)
    }

    fun setVisible(isVisible: Boolean) { visible = isVisible; recycler?.invalidate() }
    fun setEnabled(isEnabled: Boolean) { enabled = isEnabled }
    fun setLoading(isLoading: Boolean) { loading = isLoading; recycler?.invalidate() }

    /**
     * Example: mode 0 while loading gives false and mode 1 while loading gives true; a hidden
     * header stays hidden in every mode.
     */
    private fun shown() = visible && (mode == 1 || !loading)

    private fun headerOf(position: Int): Int = when (adapter) {
        is StickyHeaderAdapter<*, *> -> adapter.getHeaderPosition(position)
        is SectionBaseAdapter<*, *> -> adapter.getSectionId(position)
        else -> -1
    }

    @Suppress("UNCHECKED_CAST")
    override fun onDrawOver(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        val top = parent.getChildAt(0) ?: return
        val pos = parent.getChildAdapterPosition(top)
        if (!shown() || pos == RecyclerView.NO_POSITION || pos >= adapter.itemCount) return
        val hp = headerOf(pos)
        if (hp < 0 || hp >= adapter.itemCount) return
        val rv = parent as? MyRecyclerView
        // The holder is created once and then reused; if the adapter returns none, nothing is
        // drawn and creation is tried again on the next frame.
        if (header == null) header = when (adapter) {
            is StickyHeaderAdapter<*, *> -> adapter.onCreateHeaderViewHolder(rv)
            is SectionBaseAdapter<*, *> -> adapter.createHeaderHolder(rv)
            else -> null
        } ?: return
        when (adapter) {
            is StickyHeaderAdapter<*, *> -> (adapter as StickyHeaderAdapter<*, RecyclerView.ViewHolder>).updateStickyHeader(header, hp)
            is SectionBaseAdapter<*, *> -> (adapter as SectionBaseAdapter<*, RecyclerView.ViewHolder>).updateHeader(header, hp)
        }
        // Measures only when the header position changes, at the exact list width and natural
        // height; e.g. scrolling inside one section reuses the last layout.
        if (hp != headerPos) {
            headerPos = hp
            val v = header!!.itemView
            v.measure(View.MeasureSpec.makeMeasureSpec(parent.width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
            v.layout(0, 0, v.measuredWidth, v.measuredHeight)
        }
        header?.itemView?.draw(c)
    }

    /** True when the touch falls on the pinned header; a tap (not an intercept) clicks it. */
    fun isOnTouched(e: MotionEvent, intercept: Boolean): Boolean {
        val v = header?.itemView ?: return false
        // Hit test against the header's box from the list's top-left, where it is drawn; e.g. a
        // 120-px-high header takes touches with y up to 120.
        if (!enabled || !shown() || e.y > v.height || e.x > v.width) return false
        if (!intercept) v.performClick()
        return true
    }
}
