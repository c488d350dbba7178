/*
 * Posts the pack's type, list type, id, exercise count and subject to ask for its first exercise,
 * and shows the view's loading until the request ends. A 200 reply with data goes to
 * onPackSelected along with the pack's id, title and count. Any other code, or a 200 reply with no
 * data, goes to onSuccess with the reply's message and code.
 */
package request

import app.api.RestClient
import app.presenter.LoginPresenter
import jp.calsazo.koremana.model.ExerciseLessonDTO
import jp.calsazo.koremana.restapi.ResultResponse
import packlist.PackRequestCallback

/** Starts a pack: asks for its first exercise (ApiService.postFirstExercise) and hands it to the pack tab. */
class PackRequestHandler(private val view: PackRequestCallback) : RequestExecutor {
    fun handle(type: Int, problemListType: String, packId: String, packTitle: String, numExercise: Int, subjectId: Int) {
        val body = LoginPresenter.body(mapOf("type" to type, "pack_list_type" to problemListType, "pack_id" to packId,
            "num_exercise" to numExercise, "large_subjects_id" to subjectId))
        view.showLoading()
        execute(RestClient.getService().postFirstExercise(body), object : RequestCallback {
            @Suppress("UNCHECKED_CAST")
            override fun onSuccess(s: Any) {
                val res = s as ResultResponse<ExerciseLessonDTO>
                if (res.code == 200 && res.data != null) view.onPackSelected(res.data, packId, packTitle, numExercise)
                else view.onSuccess(res.message, res.code)
            }

            override fun onError(t: Throwable) = view.onError(t)

            override fun onFinished() = view.hideLoading()
        })
    }
}
