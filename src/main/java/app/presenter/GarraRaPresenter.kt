package app.presenter

import app.api.RestClient
import app.base.LoadCallbacks
import app.garrara.RegularTestCreateFragment
import app.packedit.jsonBody
import jp.calsazo.koremana.model.ExerciseLessonDTO
import jp.calsazo.koremana.model.GarraRaDetailDTO
import jp.calsazo.koremana.model.ListGarraRaDTO
import jp.calsazo.koremana.model.request.RequestCreatePack
import jp.calsazo.koremana.model.request.RequestEditPack
import jp.calsazo.koremana.restapi.ResultResponse
import org.json.JSONObject
import pack.view.ExercisePackView
import pack.view.GarraRaView
import pack.view.PackEditor
import request.LoadingRequestCallback
import request.RequestExecutor

/**
 * Regular-test requests: create, edit, delete, the public suggestion list and one test's detail for
 * the create/edit screens (GarraRaView), and starting a test's exercise for the tab (ExercisePackView).
 */
class GarraRaPresenter(private val view: LoadCallbacks) : PackEditor, RequestExecutor {
    private val packView get() = view as? GarraRaView

    override fun createPack(pack: RequestCreatePack) = send(RestClient.apiTokenOnly().addGarraRa(jsonBody(pack.toJson())),
        { (view as? RegularTestCreateFragment)?.onDismiss() }, { packView?.hidePackLoading() })

    override fun editPack(pack: RequestEditPack) = send(RestClient.apiTokenOnly().editExamPack(jsonBody(pack.toJson())),
        { packView?.refreshPacks() }, { packView?.navigateBack() })

    override fun deletePack(id: String) = send(RestClient.apiTokenOnly().deleteGarraRa(id),
        { packView?.showPackLoading() }, { packView?.showEmptyState() })

    /** Loads a page of tests of a subject: the user's own (fromLocal) or the public suggestions. */
    override fun updatePackOrder(fromIndex: Int, toIndex: Int, fromLocal: Boolean, fromEditMode: Boolean) =
        send(RestClient.apiTokenOnly().getGarraRaList(PER_PAGE, toIndex, fromIndex, if (fromLocal) 1 else 0),
            { packView?.showRegularPacks(it as? ListGarraRaDTO, fromEditMode) }, { packView?.showPackError() })

    fun loadPackDetail(packId: String) = send(RestClient.apiTokenOnly().getGarraRaDetail(packId),
        { (it as? GarraRaDetailDTO)?.let { d -> packView?.showPackDetail(d) } }, null)

    /** First exercise of a regular test's pack. */
    fun startExercisePack(type: Int, problemListType: String, packId: String, packTitle: String, numExercise: Int, subjectId: Int) {
        val body = JSONObject().put("type", type).put("pack_list_type", problemListType).put("pack_id", packId)
            .put("num_exercise", numExercise).put("large_subjects_id", subjectId)
        send(RestClient.apiTokenOnly().postFirstExercise(jsonBody(body)), {
            (it as? ExerciseLessonDTO)?.let { d -> (view as? ExercisePackView)?.showLessonDetail(d, packId) }
        }, null)
    }

    /** Measure exercise of a regular test (its result goes to the test's rank and count). */
    fun startMeasureBasedOnPack(packId: String, subjectId: Int) {
        val body = JSONObject().put("pack_id", packId).put("large_subjects_id", subjectId)
        send(RestClient.apiTokenOnly().postMeasureExercise(jsonBody(body)), {
            (it as? ExerciseLessonDTO)?.let { d -> (view as? ExercisePackView)?.showLessonPackEdit(d, packId, "", subjectId) }
        }, null)
    }

    /** ok gets the data of a 200 reply; fail runs for other codes and errors, else the view hears them. */
    private fun send(call: io.reactivex.Single<*>, ok: (Any?) -> Unit, fail: (() -> Unit)?) = execute(call, object : LoadingRequestCallback(view) {
        override fun onDone(res: ResultResponse<*>) = ok(res.data)
        override fun onSuccess(s: Any) { if (fail != null && (s as ResultResponse<*>).code != 200) fail() else super.onSuccess(s) }
        override fun onError(t: Throwable) { if (fail != null) fail() else super.onError(t) }
    })

    companion object {
        const val PER_PAGE = 10
    }
}
