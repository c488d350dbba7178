package contract

import app.api.RestClient
import app.packedit.jsonBody
import jp.calsazo.koremana.restapi.ResultResponse
import org.json.JSONArray
import org.json.JSONObject
import request.RequestCallback
import request.RequestExecutor

/** Creates a homework pack from the form; 200 closes the form, other codes go to view.onSuccess. */
class HomeworkPresenter(val view: HomeworkView) : RequestExecutor {

    fun addHomeWork() {
        val lessonIds = JSONObject()
        view.lessonTitles.forEach { lessonIds.put(it, JSONArray()) }
        val body = JSONObject().put("title", view.packTitle).put("start_at", view.startDate).put("end_at", view.endDate)
            .put("study_time", view.selectedTimeMinutes.toIntOrNull() ?: 60).put("large_subject_id", view.subjectPackId ?: 0)
            .put("lesson_ids", lessonIds.toString())
        execute(RestClient.apiTokenOnly().addHomework(jsonBody(body)), object : RequestCallback {
            override fun onSubscribe(d: io.reactivex.disposables.Disposable) = view.onLoading()
            override fun onSuccess(s: Any) {
                val res = s as ResultResponse<*>
                if (res.code == 200) view.onClose() else view.onSuccess(res.message, res.code)
            }
            override fun onError(t: Throwable) = view.onError2(t)
            override fun onFinished() = view.onComplete()
        })
    }
}
