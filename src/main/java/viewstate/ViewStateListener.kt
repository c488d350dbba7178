package viewstate

import jp.calsazo.koremana.model.ExerciseLessonDTO
import jp.calsazo.koremana.model.LessonDTO
import progress.ProgressIndicator
import request.RequestExecutor

/** What lesson.LessonLoader reports while it loads a linked or pushed lesson. */
interface ViewStateListener : RequestExecutor {
    fun onRefresh()
    fun onLessonSelected(lesson: LessonDTO)
    fun onExerciseSelected(exercise: ExerciseLessonDTO)
    fun onPackSelected(pack: ExerciseLessonDTO, packId: String, lessonCategoryId: Int)
    fun onEmpty()
    /** The lesson does not exist (any more): start over without it. */
    fun onReset()
    fun onSuccess(message: String?, flags: Int?)
    fun onError(error: Throwable)
    fun onCancel()
    fun onDismissed()
    fun onFinished()
    override fun getProgressController(): ProgressIndicator
}
