/*
 * Declares callbacks for range choice updates, range selection, row expansion and checking a
 * lesson within a category.
 */
package app.lessonlist

import jp.calsazo.koremana.model.RangeChoiceLessonDTO

interface RangeChoiceListener {
    fun onRangeChoicesUpdated(ranges: ArrayList<RangeChoiceLessonDTO>)
    fun onRangeSelected(categoryId: String, lessonId: String, lessonName: String)
    fun onItemToggled(position: Int, expanded: Boolean)
    fun onChoiceSelected(categoryPosition: Int, lessonPosition: Int, checked: Boolean)
}
