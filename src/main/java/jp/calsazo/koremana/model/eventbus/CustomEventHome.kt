/*
 * Immutable payload that may carry any mix of lesson, stream, homework and flag fields. Every
 * field has a default, so a sender sets only what it changes and leaves the rest null or false.
 */
package jp.calsazo.koremana.model.eventbus

import jp.calsazo.koremana.model.CurrentLesson
import jp.calsazo.koremana.model.HomeWork
import jp.calsazo.koremana.model.LessonItemDTO
import jp.calsazo.koremana.model.ListScheduleDTO
import jp.calsazo.koremana.model.LiveStreamDTO

/**
 * cateID and totalNotice default to -1, so a receiver can tell an unset value from a real zero.
 */
data class CustomEventHome(
    val cateID: Int = -1,
    val totalNotice: Int = -1,
    val lessonData: LessonItemDTO? = null,
    val liveStream: ListScheduleDTO? = null,
    val homework: HomeWork? = null,
    val watchStream: LiveStreamDTO? = null,
    val watchLesson: CurrentLesson? = null,
    val refreshHome: Boolean = false,
    val changeCourse: Boolean = false,
    val reloadSKill: Boolean = false,
    val currentLesson: CurrentLesson? = null,
    val reloadData: Boolean = false,
    val isJuku: Boolean = false,
    val isOpenCurriculum: Boolean = false,
    /** A homework was finished; with isNext its next item is opened. */
    val isFinished: Boolean = false,
    val isNext: Boolean = false
)
