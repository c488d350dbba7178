/*
 * A callback that delivers the chosen lessons, the subjects and the categories together;
 * CreatePackFragment implements it.
 */
package app.garrara

import jp.calsazo.koremana.model.ListLessonInCategoryDTO
import jp.calsazo.koremana.model.RangeChoiceLessonDTO
import jp.calsazo.koremana.model.RangeLessonDTO

interface PackLessonsListener {
    fun onLessonsLoaded(dataChoices: ArrayList<RangeChoiceLessonDTO>, listSubject: ArrayList<RangeLessonDTO>, listCategory: ArrayList<ListLessonInCategoryDTO>)
}
