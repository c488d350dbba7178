package packlist

import jp.calsazo.koremana.model.ExerciseLessonDTO
import jp.calsazo.koremana.model.ExerciseWordSkillDTO
import jp.calsazo.koremana.model.ListAiPackDTO
import jp.calsazo.koremana.model.ListMyPackDTO

/** The pack tab as its page presenter and pack-start handler report to it. */
interface PackRequestCallback {
    fun onAiPackLoaded(response: ListAiPackDTO?, subject: Int)
    fun onMyPackLoaded(response: ListMyPackDTO?, subject: Int, isLoadMore: Boolean)
    /** A pack's first exercise is ready. */
    fun onPackSelected(lesson: ExerciseLessonDTO?, packId: String, packTitle: String, problemNum: Int)
    /** A vocabulary pack's first drill is ready. */
    fun onSkillPackSelected(skill: ExerciseWordSkillDTO?, type: String?, skillPackId: String?, problemNum: Int)
    fun onLessonStarted(subjectId: Int, unitId: Int, lessonId: Int, lessonName: String?, lessonType: Int, isCompleted: Boolean,
                        lessonTitle: String?, isLocked: Boolean, progress: Int, total: Int, packId: String?)
    fun onExerciseLesson(dto: ExerciseLessonDTO?, packId: String)
    fun showMessage(message: String)
    /** A reply other than success: its message and code. */
    fun onSuccess(message: String?, code: Int?)
    fun showLoading()
    fun hideLoading()
    fun onError(e: Throwable)
}
