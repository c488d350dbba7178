/*
 * Declares callbacks for lesson selection, lesson status changes and a refresh.
 */
package app.lessonlist

interface LessonListener {
    fun onLessonSelected(categoryId: String, categoryName: String, alreadyInPackage: Boolean)
    fun onStatusChanged(categoryId: String, hasLesson: Boolean)
    fun onRefresh4()
}
