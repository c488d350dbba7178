/*
 * A LinearLayoutManager that disables vertical scrolling and ignores scrollToPosition. It sizes
 * every item from the list's inner span through applyItemSize. Any scroll state change sets
 * scrollPending. The next layout pass then runs one extra zero-distance horizontal scroll and
 * posts a call to smoothScrollByBy. smoothScrollByBy relies on the RecyclerView captured in
 * onAttachedToWindow.
 */
package jp.calsazo.koremana.view

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

class SliderLayoutSubjectManager(context: Context) : LinearLayoutManager(context) {

    /**
     * 項目のサイズに掛ける倍率。
     */
    private val shouldLayoutItems = 0f

    /**
     * スクロールが保留状態かどうか。
     */
    private var scrollPending = false


    /**
     * Set on attach and used by smoothScrollByBy; it stays null before attachment.
     */
    private var recyclerView: RecyclerView? = null

    override fun onAttachedToWindow(view: RecyclerView) {
        super.onAttachedToWindow(view)
        recyclerView = view
    }

    override fun canScrollVertically(): Boolean {
        return false
    }

    /**
     * Jumps by position are ignored, so this list cannot be moved by scrollToPosition.
     */
    override fun scrollToPosition(i: Int) {
        // Intentionally left empty
    }

    override fun onLayoutChildren(recycler: RecyclerView.Recycler?, state: RecyclerView.State) {
        super.onLayoutChildren(recycler, state)
        // The flag is cleared after one use, so each scroll state change triggers at most one
        // extra pass.
        if (scrollPending) {
            // The post runs after the current layout finishes, not during it.
            Handler(Looper.getMainLooper()).post { smoothScrollByBy(0) }
            scrollHorizontallyBy(0, recycler, state)
            scrollPending = false
        }
    }

    /**
     * 縦横のレイアウトの際で項目のサイズを設定します。
     *
     * @param lp　配置用項目
     */
    private fun applyItemSize(lp: RecyclerView.LayoutParams) {
        // Orientation 0 is horizontal and 1 is vertical. For example, width 1080 with 20 px
        // padding on each side gives 1040 px times the multiplier.
        when (orientation) {
            0 -> lp.width = ((width - paddingStart - paddingEnd) * shouldLayoutItems).toInt()
            1 -> lp.height = ((height - paddingTop - paddingBottom) * shouldLayoutItems).toInt()
        }
    }

    /**
     * All three layout-param factories call applyItemSize, so every item gets the same size
     * however its params were created.
     */
    override fun generateDefaultLayoutParams(): RecyclerView.LayoutParams {
        val lp = super.generateDefaultLayoutParams()
        applyItemSize(lp)
        return lp
    }

    override fun generateLayoutParams(c: Context?, attrs: AttributeSet?): RecyclerView.LayoutParams {
        val lp = RecyclerView.LayoutParams(c, attrs)
        applyItemSize(lp)
        return lp
    }

    override fun onScrollStateChanged(state: Int) {
        super.onScrollStateChanged(state)
        // Every state change counts, whether the list is idle, dragging or settling.
        scrollPending = true
    }

    override fun generateLayoutParams(lp: ViewGroup.LayoutParams?): RecyclerView.LayoutParams {
        val newLp = super.generateLayoutParams(lp)
        applyItemSize(newLp)
        return newLp

    }

    override fun scrollHorizontallyBy(dx: Int, recycler: RecyclerView.Recycler?, state: RecyclerView.State?): Int {
        return when (orientation) {
            // In horizontal mode the scroll still goes through super, and the consumed distance is
            // returned; any other orientation consumes nothing.
            LinearLayoutManager.HORIZONTAL -> {
                Handler(Looper.getMainLooper()).post {
                    smoothScrollByBy(
                        dx
                    )
                }

                super.scrollHorizontallyBy(dx, recycler, state)
            }
            else -> 0
        }

    }

    private fun smoothScrollByBy(
        dx: Int
    ) {
        // Returns quietly if the manager has not been attached yet.
        val rv = recyclerView ?: return
        val snapPixelOffset = (0 * (rv.measuredWidth.toFloat() - dx)).toInt()
        rv.scrollBy(snapPixelOffset, 0)
    }

}
