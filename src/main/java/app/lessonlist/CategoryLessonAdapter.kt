/*
 * Lays out one row per category, each with a header and a nested list of lessons. On bind, the row
 * finds its lesson group in listLessonInCategory and shows or hides the nested list from that
 * group's isShow flag. When the group belongs to idCategory, it rebuilds that category's entries
 * in the group's shared choice list and reports the list to rangeChoiceListener. It then decides
 * whether the category counts as fully chosen and passes the group's lessons and the same choice
 * list to a ChoiceLessonAdapter. Header taps go to a MultiTypeClickListener.
 */
package app.lessonlist

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import jp.calsazo.koremana.model.CategoryDTO
import jp.calsazo.koremana.model.ListLessonInCategoryDTO
import jp.calsazo.koremana.model.RangeChoiceLessonDTO
import jp.co.benesse.stlike.R
import app.lesson.MultiTypeClickListener
import app.lesson.SpacerViewHolder

/**
 * The groups in listLessonInCategory are changed in place while binding, because their
 * listLessonChoice lists are edited. idCategory selects the one category whose choices are
 * rebuilt; isExpand decides whether that rebuild selects every lesson.
 */
class CategoryLessonAdapter(
    val listCategory: ArrayList<CategoryDTO>,
    val listLessonInCategory: ArrayList<ListLessonInCategoryDTO>,
    val chapterId: Int,
    val isExpand: Boolean,
    val idCategory: Int,
    val rangeChoiceListener: RangeChoiceListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    override fun getItemCount(): Int = listCategory.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // This cast holds because onCreateViewHolder only ever builds SpacerViewHolder rows.
        val spacerViewHolder = holder as SpacerViewHolder
        val category = listCategory[position]
        val root = spacerViewHolder.root
        val tvCategory = root.findViewById<TextView>(R.id.tvCategory)
        val recycler = root.findViewById<RecyclerView>(R.id.recycler)
        var model: ListLessonInCategoryDTO? = null
        // The first group that matches both the chapter and the category and has at least one
        // lesson wins. If none matches, model stays null and the whole block below is skipped,
        // leaving only the text and click listener set.
        for (lessonInCategory in listLessonInCategory) {
            if (chapterId == lessonInCategory.subjectId && category.id == lessonInCategory.categoryId) {
                if (lessonInCategory.listLesson.size > 0) {
                    model = lessonInCategory
                    break
                }
            }
        }
        tvCategory.text = category.name
        model?.let {
            if (it.isShow) {
                tvCategory.isSelected = true
                recycler.visibility = View.VISIBLE
            } else {
                tvCategory.isSelected = false
                recycler.visibility = View.GONE
            }

            if (it.categoryId == idCategory) {
                if (idCategory == category.id) {
                    // Drop this category's earlier choices, removing from the end so indices stay valid
                    val listSelected = arrayListOf<Int>()
                    for (i in 0 until it.listLessonChoice.size) {
                        if (it.listLessonChoice[i].idCategory == idCategory) {
                            listSelected.add(i)
                        }
                    }

                    // For example, matches at indices 1 and 3 are removed as index 3 first, then
                    // index 1.
                    for (i in listSelected.size - 1 downTo 0) {
                        it.listLessonChoice.removeAt(listSelected[i])
                    }

                    // Lesson 0 is never added. With 4 lessons, the choices get the ids of lessons
                    // 1, 2 and 3. ChoiceLessonAdapter shows row 0 as selected by itself when its
                    // expand flag is true.
                    if (isExpand) {
                        for (i in 0 until it.listLesson.size) {
                            if (i > 0) {
                                it.listLessonChoice.add(
                                    RangeChoiceLessonDTO(
                                        category.id,
                                        it.listLesson[i].id,
                                        category.name,
                                        it.listLesson[i].title
                                    )
                                )
                            }
                        }
                    }

                    // The listener receives the group's own list object, not a copy.
                    rangeChoiceListener.onRangeChoicesUpdated(it.listLessonChoice)
                }
            }

            recycler.layoutManager = LinearLayoutManager(root.context)
            var isExpandAll = isExpand
            // This recount is skipped only for the category just expanded above. A category counts
            // as fully chosen when its choices match one fewer than its lesson count. For example,
            // 4 lessons with 3 matching choices gives true. Every matching choice is counted
            // whatever its idCategory, so a duplicate choice counts twice.
            if (!(isExpandAll && it.categoryId == idCategory)) {
                var countSelected = 0
                it.listLesson.forEach { lesson ->
                    it.listLessonChoice.forEach { choice ->
                        if (choice.idLesson == lesson.id) {
                            countSelected++
                        }
                    }
                }

                isExpandAll = countSelected == it.listLesson.size - 1
            }

            recycler.adapter = ChoiceLessonAdapter(
                it.listLesson,
                it.listLessonChoice,
                category.id,
                category.name,
                isExpandAll,
                rangeChoiceListener
            )
        }
        // The header listener is set even when no group matched.
        tvCategory.setOnClickListener(
            MultiTypeClickListener(
                rangeChoiceListener,
                chapterId,
                category
            )
        )
    }

    /**
     * viewType is ignored, so every row inflates the same category layout.
     */
    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder = SpacerViewHolder(
        LayoutInflater.from(parent.context).inflate(
            R.layout.layout__item_list_lesson,
            parent,
            false
        )
    )
}
