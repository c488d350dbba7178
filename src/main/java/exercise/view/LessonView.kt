/*
 * Callbacks for a lesson screen: progress hiding, a loaded lesson, no lesson, and finishing.
 */
package exercise.view

import app.base.LoadCallbacks
import jp.calsazo.koremana.model.ExerciseLessonDTO

interface LessonView : LoadCallbacks {
    fun hideProgress()
    fun onLessonLoaded(lesson: ExerciseLessonDTO)
    fun onLessonEmpty()
    fun onLessonFinish()
}
