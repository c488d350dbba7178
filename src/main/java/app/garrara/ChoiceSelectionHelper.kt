package app.garrara

import jp.calsazo.koremana.model.ListLessonInCategoryDTO
import jp.calsazo.koremana.model.RangeLessonDTO

/**
 * Keeps the categories that belong to the given lesson groups, each with only its own chosen
 * lessons (the choice list is shared between categories while picking).
 */
class ChoiceSelectionHelper(
    private val lessons: Collection<RangeLessonDTO?>,
    private val categories: Collection<ListLessonInCategoryDTO?>
) {
    fun computeCategoryItems(): ArrayList<ListLessonInCategoryDTO> {
        val ids = lessons.filterNotNull().flatMap { it.listCategory }.map { it.id }.toSet()
        val result = ArrayList<ListLessonInCategoryDTO>()
        for (category in categories.filterNotNull()) {
            if (category.categoryId !in ids) continue
            val copy = category.deepCopy()
            copy.listLessonChoice = ArrayList(copy.listLessonChoice.filter { it.idCategory == category.categoryId })
            result.add(copy)
        }
        return result
    }
}
