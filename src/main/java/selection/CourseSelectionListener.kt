package selection

import app.api.RestClient
import callback.ChangeCourseCallback
import http.RequestPayload
import jp.calsazo.koremana.model.UserDTO
import jp.calsazo.koremana.restapi.ResultResponse
import org.json.JSONObject
import request.RequestCallback
import request.RequestExecutor

/** Saves the chosen course of each subject (1 basic, 2 standard, 3 dev; 0 = none chosen). */
class CourseSelectionListener(private val view: ChangeCourseCallback) : RequestExecutor {

    fun saveCourses(mathCourse: Int, engCourse: Int, jpCourse: Int) {
        val body = JSONObject().put("current_course_id", mathCourse).put("current_course_en_id", engCourse)
            .put("current_course_jp_id", jpCourse)
        execute(RestClient.apiTokenOnly().updateUserCourse(RequestPayload("application/json; charset=utf-8", body.toString())),
            object : RequestCallback {
                override fun onSubscribe(d: io.reactivex.disposables.Disposable) = view.showLoading()
                override fun onSuccess(s: Any) {
                    val res = s as ResultResponse<*>
                    val user = res.data as? UserDTO
                    if (res.code == 200 && user != null) view.onCourseChanged(user) else view.onApiError(res.message, res.code)
                }
                override fun onError(t: Throwable) = view.onError(t)
                override fun onFinished() = view.hideLoading()
            })
    }
}
