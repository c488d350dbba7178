package exercise.presenter

import app.api.RestClient
import app.exercise.ExerciseFragment2
import exercise.view.LessonView
import exercise.view.SubmitAnswerCallback
import jp.calsazo.koremana.model.ExerciseLessonDTO
import jp.calsazo.koremana.model.SubmitAnswer
import jp.calsazo.koremana.model.SubmitAnswerWord
import jp.calsazo.koremana.restapi.ResultResponse
import request.LoadingRequestCallback
import request.RequestCallback
import request.RequestExecutor
import org.json.JSONObject

/**
 * Sends an exercise answer and hands the reply to the view: the next exercise (onLessonLoaded), the end of the
 * set (data null: hideProgress), an exercise without id (onLessonEmpty) or another code (onSuccess).
 */
class ExerciseController(val view: LessonView) : SubmitAnswerCallback, RequestExecutor {
    /** Regular test (GarraRa) answer; the lesson id field holds the test's pack id. */
    override fun onAnswerLoaded(answer: SubmitAnswer) {
        execute(RestClient.apiTokenOnly().postMeasureExerciseResult(body(answer.toJsonPack())), callback = AnswerCallback())
    }

    /** Skill-pack answer (the caller cleared the id: pack_id is empty, the pack is the one the learner started). */
    override fun onAnswerRetried(answer: SubmitAnswer) {
        execute(RestClient.apiTokenOnly().postPackExerciseResult(body(answer.toJsonPack())), callback = AnswerCallback())
    }

    /** Lesson answer, or a homework/curriculum pack's answer (not a lesson: the lesson id field holds the pack id). */
    override fun onAnswerCleared(answer: SubmitAnswer) {
        val api = RestClient.apiTokenOnly()
        val call = if ((view as? ExerciseFragment2)?.isFinishOnExit == false) api.postPackExerciseResult(body(answer.toJsonPack()))
        else api.postExerciseResult(body(answer.toJsonWithExplanations()))
        execute(call, callback = AnswerCallback())
    }

    /** Word-skill answer. */
    override fun onWordAnswered(answer: SubmitAnswerWord) {
        execute(RestClient.apiTokenOnly().postVocabSkill(body(answer.toJson()), answer.vocabProblemId), callback = AnswerCallback())
    }

    fun body(json: JSONObject) = android.support.v4.media.a_2.j(
        zh.s_2.f, "application/json; charset=utf-8", zh.a0_2.a, json.toString()
    )

    fun cancelRequests() {
        cancelAllRequests()
    }

    open inner class LoadingCallback : LoadingRequestCallback(view) {
        override fun onDone(res: ResultResponse<*>) {
            view.onLessonFinish()
        }
    }

    inner class AnswerCallback : LoadingCallback() {
        override fun onDone(res: ResultResponse<*>) {
            val lesson = res.data as ExerciseLessonDTO?
            when {
                lesson == null -> view.hideProgress()
                lesson.id.isEmpty() -> view.onLessonEmpty()
                else -> view.onLessonLoaded(lesson)
            }
        }
    }
}

/** Reply to a word-drill answer sent as a lesson result: the drill moves on to the next word. */
class ExerciseResultCallback(controller: ExerciseController) : RequestCallback by controller.LoadingCallback()

/** Reply to a word-drill answer sent as a pack result. */
class PackExerciseResultCallback(controller: ExerciseController) : RequestCallback by controller.LoadingCallback()
