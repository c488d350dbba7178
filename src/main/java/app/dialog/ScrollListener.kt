/*
 * Subclasses override only the hooks they need, since every hook does nothing by default. The
 * load-more trigger is guarded by isLoading. The listener resets isLoading itself whenever the
 * adapter's item count changes, so each new page of rows re-arms it. Callers set isLastPage to
 * stop paging for good.
 */
package app.dialog

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * Paging scroll listener: reports the scroll direction, drag start and stop, and reaching the last
 * row (onLoadMore / onReachedEnd) once per new page while isLoading and isLastPage are false.
 */
abstract class ScrollListener : RecyclerView.OnScrollListener() {
    var isLoading = false
    var isLastPage = false
    private var lastCount = -1

    open fun onLoadMore() {}
    open fun onReachedEnd() {}
    open fun onScrollUp() {}
    open fun onScrollDown() {}
    open fun onScrollStarted() {}
    open fun onScrollStopped() {}
    open fun onScrollActive() {}
    open fun onScrollIdle() {}

    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            onScrollStopped(); onScrollIdle()
        } else if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
            onScrollStarted(); onScrollActive()
        }
    }

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        if (dy > 0) onScrollDown() else if (dy < 0) onScrollUp()
        // Only scrolling right or down can move toward the end, so moves up or left stop here.
        if (dx <= 0 && dy <= 0) return
        val count = recyclerView.adapter?.itemCount ?: 0
        if (count != lastCount) { lastCount = count; isLoading = false }
        val last = (recyclerView.layoutManager as? LinearLayoutManager)?.findLastVisibleItemPosition() ?: return
        // With 20 rows, a last visible position of 19 triggers one load; it fires again only after
        // the item count changes.
        if (count > 0 && last >= count - 1 && !isLoading && !isLastPage) {
            isLoading = true
            onLoadMore()
            onReachedEnd()
        }
    }
}
