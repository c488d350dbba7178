package jp.calsazo.koremana.model.eventbus

import java.util.ArrayList

import jp.calsazo.koremana.model.CategoryDTO
import jp.calsazo.koremana.model.LessonListDTO
import jp.calsazo.koremana.model.ScheduleDTO
import jp.calsazo.koremana.model.SchedulePackDTO

/**
 * カテゴリデータドメイン
 *
 */
data class CustomEventCategory(
    var subjectID: Int,
    var category: ArrayList<CategoryDTO>? = null,
    var schedule: ArrayList<ScheduleDTO>? = null,
    var lesson: ArrayList<LessonListDTO>? = null,
    var dataHomeWork: ArrayList<SchedulePackDTO>? = null,
    var cateID: Int = -1
)
