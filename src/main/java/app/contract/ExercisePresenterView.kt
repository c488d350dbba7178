package app.contract

import app.base.LoadCallbacks
import jp.calsazo.koremana.model.ExerciseLessonDTO
import jp.calsazo.koremana.model.ListMyPackDTO
import jp.calsazo.koremana.model.SchedulePackDataDTO

/**
 * What app.presenter.ExercisePresenter reports: the day's schedule packs, pages of homework packs
 * (onMorePacksLoaded) and of curriculum packs (onPacksLoaded, listType 1), and a started pack
 * exercise. Screens leave out the lists they do not show.
 */
interface ExercisePresenterView : LoadCallbacks {
    fun onSchedulePacksLoaded(response: SchedulePackDataDTO) {}
    fun onPacksLoaded(data: ListMyPackDTO?, listType: Int, page: Int) {}
    fun onMorePacksLoaded(data: ListMyPackDTO?, page: Int) {}

    /** First exercise of a pack: requestType 8 (homework) or 9 (curriculum), progress done/target, subject (exercise screen). */
    fun startExercise(data: ExerciseLessonDTO, packId: String, packTitle: String, sticker: Int, requestType: Int, done: Int, target: Int, subject: Int)
}
