/*
 * Lays out the lessons of one category as selectable rows. A row shows as selected when the shared
 * choice list holds an entry for this category and lesson. The first row is also forced selected
 * when isExpand is true. Each row's tap handler receives the same choice list object and the
 * listener, so selection state lives in that list rather than in the adapter.
 */
package app.lessonlist

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import jp.calsazo.koremana.model.LessonListDTO
import jp.calsazo.koremana.model.RangeChoiceLessonDTO
import jp.co.benesse.stlike.R
import app.lesson.LessonCheckClickListener
import app.lesson.RootViewHolder

class ChoiceLessonAdapter(
    val listLesson: ArrayList<LessonListDTO>,
    val rangeChoicesLesson: ArrayList<RangeChoiceLessonDTO>,
    val idCategory: Int,
    val categoryName: String,
    val isExpand: Boolean,
    val rangeChoiceListener: RangeChoiceListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    override fun getItemCount(): Int = listLesson.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val rootViewHolder = holder as RootViewHolder
        val model = listLesson[position]
        val tvLesson = rootViewHolder.root.findViewById<TextView>(R.id.tvLesson)
        // A row is selected when any choice matches both this category and the lesson id. It
        // starts unselected on every bind.
        tvLesson.isSelected = false
        for (choice in rangeChoicesLesson) {
            if (choice.idCategory == idCategory && model.id == choice.idLesson) {
                tvLesson.isSelected = true
                break
            }
        }

        // This pairs with CategoryLessonAdapter, which leaves lesson 0 out of the choice list when
        // expanding. Without this, the first row would look unselected. It reads adapterPosition
        // rather than the bound position.
        if (isExpand) {
            if (rootViewHolder.adapterPosition == 0) {
                tvLesson.isSelected = true
            }
        }

        tvLesson.text = model.title
        // A new listener is created on every bind, so it always refers to the current lesson and
        // holder.
        tvLesson.setOnClickListener(
            LessonCheckClickListener(
                rootViewHolder,
                rangeChoicesLesson,
                idCategory,
                model,
                categoryName,
                rangeChoiceListener
            )
        )
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder = RootViewHolder(
        LayoutInflater.from(parent.context).inflate(
            R.layout.layout__item_choice_lesson,
            parent,
            false
        )
    )
}
