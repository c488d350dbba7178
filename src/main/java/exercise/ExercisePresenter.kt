/*
 * Builds exercise-start requests on the token-only REST client and routes the replies to the pack
 * view. Both starters go through send, which runs the call with a loading callback. A reply that
 * carries data goes to the starter's lambda; a reply without data goes to view.onSuccess with its
 * message and code.
 */
package exercise

import app.api.RestClient
import app.packedit.jsonBody
import jp.calsazo.koremana.model.ExerciseLessonDTO
import jp.calsazo.koremana.model.ExerciseWordSkillDTO
import jp.calsazo.koremana.restapi.ResultResponse
import org.json.JSONObject
import pack.view.ExercisePackView
import request.LoadingRequestCallback
import request.RequestExecutor

/** Starts a skill pack's exercise (first question) or a vocabulary drill for the skill tab. */
class ExercisePresenter(private val view: ExercisePackView) : RequestExecutor {

    fun startExercise(type: Int, problemListType: String, packId: String, packTitle: String, numExercise: Int, subjectId: Int) {
        val body = JSONObject().put("type", type).put("pack_list_type", problemListType).put("pack_id", packId)
            .put("num_exercise", numExercise).put("large_subjects_id", subjectId)
        send(RestClient.apiTokenOnly().postFirstExercise(jsonBody(body))) {
            (it as? ExerciseLessonDTO)?.let { d -> view.showLessonPackEdit(d, packId, packTitle, type) }
        }
    }

    fun startVocabExercise(problemListType: String, packId: String, packTitle: String, numExercise: Int) =
        send(RestClient.apiTokenOnly().getVocabSkills()) {
            (it as? ExerciseWordSkillDTO)?.let { d -> view.showSkillDetail(d, packId, packTitle, numExercise) }
        }

    private fun send(call: io.reactivex.Single<*>, ok: (Any?) -> Unit) = execute(call, object : LoadingRequestCallback(view) {
        // let returns Unit for any data, so onSuccess runs only when data is null; data of an
        // unexpected type is dropped without a message.
        override fun onDone(res: ResultResponse<*>) = res.data?.let(ok) ?: view.onSuccess(res.message, res.code)
    })
}
