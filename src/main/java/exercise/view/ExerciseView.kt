/*
 * Callbacks for an exercise screen: finishing, receiving AI exercises and results, and a result
 * retry that may throw JSONException.
 */
package exercise.view

import app.base.LoadCallbacks
import jp.calsazo.koremana.model.ExerciseAIDTO
import jp.calsazo.koremana.model.ExerciseResultDTO
import org.json.JSONException

interface ExerciseView : LoadCallbacks {
    fun onExerciseFinished()
    fun onAiExercisesLoaded(exercises: ArrayList<ExerciseAIDTO>)

    @Throws(JSONException::class)
    fun onResultRetry()
    fun onResultsLoaded(results: ArrayList<ExerciseResultDTO>)
}
