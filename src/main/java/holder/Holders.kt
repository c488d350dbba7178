package holder

import android.content.Context
import android.view.View
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.RecyclerView
import app.lesson.LessonCallback
import jp.calsazo.koremana.model.CategoryDTO
import kotlin.jvm.internal.Ref

/** A category row of the curriculum list; folds its lesson list in and out. */
class CategoryViewHolder(val context: Context, val view: View) : RecyclerView.ViewHolder(view) {
    fun updateLayout(collapse: Boolean, layoutCategory: View, layoutFooter: View, viewLine: View, recycler: RecyclerView) {
        layoutCategory.isSelected = !collapse
        recycler.visibility = if (collapse) View.GONE else View.VISIBLE
        layoutFooter.visibility = if (collapse) View.GONE else View.VISIBLE
        viewLine.visibility = if (collapse) View.VISIBLE else View.GONE
    }
}

/** A day row of the schedule list. */
class ScheduleViewHolder(val view: View) : RecyclerView.ViewHolder(view)

/** A chapter row of the lesson player. */
class ChapterViewHolder(val view: View) : RecyclerView.ViewHolder(view)

/** A tap on a category title: opens or closes it like its arrow button. */
class CategoryClickListener(
    private val kind: Int, private val arrow: View, private val callBack: LessonCallback, private val category: CategoryDTO
) : View.OnClickListener {
    override fun onClick(v: View) {
        arrow.isSelected = !arrow.isSelected
        callBack.onCategorySelected(category.id)
    }
}

/** Scrolls the page so that the current lesson of an opened category is in view. */
class ScrollRunnable(
    private val scrollView: NestedScrollView, private val list: RecyclerView, private val holder: CategoryViewHolder,
    private val index: Ref.IntRef, private val lessons: RecyclerView
) : Runnable {
    override fun run() {
        val row = lessons.layoutManager?.findViewByPosition(index.element)
        val y = list.top + holder.itemView.top + lessons.top + (row?.top ?: 0)
        scrollView.smoothScrollTo(0, y)
    }
}
