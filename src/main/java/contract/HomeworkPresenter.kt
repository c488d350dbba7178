/*
 * Builds the homework JSON from the form's getters and sends it with the API token;
 * PresenterCallback receives the reply.
 */
package contract

import app.api.RestClient
import app.packedit.jsonBody
import assignment.PresenterCallback
import org.json.JSONArray
import org.json.JSONObject
import request.RequestExecutor

/** Creates a homework pack from the form; 200 closes the form, other codes go to view.onSuccess. */
class HomeworkPresenter(val view: HomeworkView) : RequestExecutor {

    fun addHomeWork() {
        val lessonIds = JSONObject()
        view.lessonTitles.forEach { lessonIds.put(it, JSONArray()) }
        // study_time falls back to 60 when the text is not a number, e.g. blank; no subject sends
        // 0; lesson_ids goes as a JSON string mapping each title to an empty array.
        val body = JSONObject().put("title", view.packTitle).put("start_at", view.startDate).put("end_at", view.endDate)
            .put("study_time", view.selectedTimeMinutes.toIntOrNull() ?: 60).put("large_subject_id", view.subjectPackId ?: 0)
            .put("lesson_ids", lessonIds.toString())
        execute(RestClient.apiTokenOnly().addHomework(jsonBody(body)), PresenterCallback(this))
    }
}
