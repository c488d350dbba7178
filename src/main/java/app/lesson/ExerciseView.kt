package app.lesson

import jp.calsazo.koremana.model.ExerciseLessonDTO

/** The curriculum tab starting exercises: a lesson's, a pack's, or none found. */
interface ExerciseView {
    fun openExercise(exercise: ExerciseLessonDTO, idLesson: String, titleLesson: String)
    fun openPackExercise(dto: ExerciseLessonDTO, packId: String, packTitle: String, passPoint: Int, subjectId: Int)
    fun onPackResult(position: Int, categoryId: Int, lessonIndex: Int, contentId: String, type: Int, open: Boolean, lessonId: String,
                     watch: Boolean, passPoint: Int, totalExercise: Int, subId: String)
    fun showExerciseNotFound()
}
