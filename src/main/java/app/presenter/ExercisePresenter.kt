package app.presenter

import app.api.RestClient
import app.contract.ExercisePresenterView
import app.packedit.jsonBody
import jp.calsazo.koremana.model.ExerciseLessonDTO
import jp.calsazo.koremana.model.ListMyPackDTO
import jp.calsazo.koremana.model.SchedulePackDataDTO
import jp.calsazo.koremana.restapi.ResultResponse
import org.json.JSONObject
import request.LoadingRequestCallback
import request.RequestExecutor

/** Schedule packs, homework and curriculum pack pages, and starting a pack's exercise. */
class ExercisePresenter(private val view: ExercisePresenterView) : RequestExecutor {

    fun fetchSchedulePacks() = send(RestClient.apiTokenOnly().getScheduleList()) {
        (it as? SchedulePackDataDTO)?.let { d -> view.onSchedulePacksLoaded(d) }
    }

    /** A page of homework packs of a subject (0 = all); listType "active" or "past". */
    fun loadPacks(subjectId: Int, page: Int, listType: String, highlightPackId: String?) =
        send(RestClient.apiTokenOnly().getShukudaiList(PER_PAGE, listType, subjectId, page, highlightPackId)) {
            view.onMorePacksLoaded(it as? ListMyPackDTO, page)
        }

    /** A page of curriculum packs of a subject. */
    fun loadNextPacks(subjectId: Int, page: Int, listType: String, highlightPackId: String?) =
        send(RestClient.apiTokenOnly().getCurriculumList(PER_PAGE, listType, subjectId, page, highlightPackId)) {
            view.onPacksLoaded(it as? ListMyPackDTO, 1, page)
        }

    /**
     * Starts a pack: type 8 homework / 9 curriculum, listType "next" or "incorrect". info and
     * isLesson only describe the tap; sticker, from/to (the pack's progress: done and target) and id
     * (the large subject) go back to the view with the exercise.
     */
    fun requestExercise(type: Int, listType: String, info: String, packId: String = info, title: String, sticker: Int,
                        id: Int, from: Int, to: Int, isLesson: Boolean = false) {
        val body = JSONObject().put("type", type).put("pack_list_type", listType).put("pack_id", packId)
        send(RestClient.apiTokenOnly().postFirstExercise(jsonBody(body))) {
            (it as? ExerciseLessonDTO)?.let { d -> view.startExercise(d, packId, title, sticker, type, from, to, id) }
        }
    }

    private fun send(call: io.reactivex.Single<*>, ok: (Any?) -> Unit) = execute(call, object : LoadingRequestCallback(view) {
        override fun onDone(res: ResultResponse<*>) = ok(res.data)
    })

    companion object {
        const val PER_PAGE = 20
    }
}
