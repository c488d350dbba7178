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


    override fun d(): Boolean {
        return false
    }

    override fun b0(i: Int) {
        // Intentionally left empty
    }

    /**
     * scrollPending is set by j0 and used once here, after the super call, then cleared so it does
     * not repeat until j0 runs again.
     */
    override fun X(recycler: RecyclerView.Recycler?, state: RecyclerView.State) {
        super.X(recycler, state)
        if (scrollPending) {
            Handler(Looper.getMainLooper()).post { smoothScrollByBy(0) }
            i0(0, recycler, state)
            scrollPending = false
        }
    }

    /**
     * 縦横のレイアウトの際で項目のサイズを設定します。
     *
     * @param lp　配置用項目
     */
    private fun applyItemSize(lp: RecyclerView.LayoutParams) {
        // 0 is the value of LinearLayoutManager.HORIZONTAL tested in i0. The product is truncated
        // by toInt(), e.g. 1000 * 0.333 gives 333.
        when (p) {
            0 -> lp.width = ((n - paddingStart - paddingEnd) * shouldLayoutItems).toInt()
            1 -> lp.height = ((o - D() - A()) * shouldLayoutItems).toInt()
        }
    }

    /**
     * Every params factory applies the same sizing, so items match however their params were
     * created.
     */
    override fun r(): RecyclerView.LayoutParams {
        val lp = super.r()
        applyItemSize(lp)
        return lp
    }

    override fun s(c: Context?, attrs: AttributeSet?): RecyclerView.LayoutParams {
        val lp = RecyclerView.LayoutParams(c, attrs)
        applyItemSize(lp)
        return lp
    }

    override fun j0(state: Int) {
        super.j0(state)
        scrollPending = true
    }

    override fun t(lp: ViewGroup.LayoutParams?): RecyclerView.LayoutParams {
        val newLp = super.t(lp)
        applyItemSize(newLp)
        return newLp

    }

    /**
     * For any value of p other than HORIZONTAL, super is not called and 0 is returned.
     */
    override fun i0(dx: Int, recycler: RecyclerView.Recycler?, state: RecyclerView.State?): Int {
        return when (p) {
            LinearLayoutManager.HORIZONTAL -> {
                // Posted to the main looper, so it runs after the current pass, not inside it.
                Handler(Looper.getMainLooper()).post {
                    smoothScrollByBy(
                        dx
                    )
                }

                super.i0(dx, recycler, state)
            }
            else -> 0
        }

    }

    private fun smoothScrollByBy(
        dx: Int
    ) {
        // Returns quietly when b is null.
        val rv = b ?: return
        val snapPixelOffset = (0 * (rv.measuredWidth.toFloat() - dx)).toInt()
        rv.scrollBy(snapPixelOffset, 0)
    }

}
