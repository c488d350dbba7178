/*
 * Sends the three chosen course ids as JSON to the course update endpoint. Loading and failures
 * are reported to the view through RequestViewCallback.
 */
package selection

import app.api.RestClient
import callback.ChangeCourseCallback
import http.RequestPayload
import jp.calsazo.koremana.model.UserDTO
import jp.calsazo.koremana.restapi.ResultResponse
import org.json.JSONObject
import request.RequestViewCallback
import request.RequestExecutor

/** Saves the chosen course of each subject (1 basic, 2 standard, 3 dev; 0 = none chosen). */
class CourseSelectionListener(private val view: ChangeCourseCallback) : RequestExecutor {

    fun saveCourses(mathCourse: Int, engCourse: Int, jpCourse: Int) {
        val body = JSONObject().put("current_course_id", mathCourse).put("current_course_en_id", engCourse)
            .put("current_course_jp_id", jpCourse)
        execute(RestClient.apiTokenOnly().updateUserCourse(RequestPayload("application/json; charset=utf-8", body.toString())),
            object : RequestViewCallback(view) {
                // A 200 reply without a UserDTO is still reported through onApiError, carrying
                // that reply's message and its 200 code.
                override fun onDone(res: ResultResponse<*>) =
                    (res.data as? UserDTO)?.let(view::onCourseChanged) ?: view.onApiError(res.message, res.code)
            })
    }
}
