/*
 * Callbacks the schedule screen implements: one for the loaded schedule, four for a live stream's
 * tap, viewing, update and dialog close, and one to open a homework.
 */
package app.schedule

import jp.calsazo.koremana.model.ExerciseHomeWorkDTO
import jp.calsazo.koremana.model.ListScheduleDTO
import jp.calsazo.koremana.model.LiveStreamDTO

/** The curriculum tab's schedule: days, live streams and homework. */
interface ScheduleView {
    fun onScheduleLoaded(data: ListScheduleDTO?, isNotSub: Boolean)
    fun onLiveStreamClicked(dto: LiveStreamDTO)
    fun onStreamWatched(dto: LiveStreamDTO?)
    fun onStreamUpdated(dto: LiveStreamDTO)
    fun onStreamDialogClosed()
    fun openHomeWork(work: ExerciseHomeWorkDTO, type: Int, homeworkId: Int, title: String, maxPoint: Int)
}
