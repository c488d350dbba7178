/*
 * Callbacks through which the curriculum tab gets its course list, category lists with a position,
 * a selected id and a lesson refresh flag.
 */
package app.category

import jp.calsazo.koremana.model.CategoryDTO
import jp.calsazo.koremana.model.CourseDTO

/** The curriculum tab's courses and categories. */
interface CategoryView {
    fun onCourseListReceived(courses: java.util.ArrayList<CourseDTO>)
    fun onCoursesLoaded()
    fun onSelected(id: Int)
    fun onCategoriesLoaded(categories: java.util.ArrayList<CategoryDTO>, position: Int)
    fun onCategoryClicked(categories: java.util.ArrayList<CategoryDTO>, position: Int, subIndex: Int)
    fun onLessonChangedFlag(refreshFlag: Boolean)
}
