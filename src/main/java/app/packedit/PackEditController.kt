package app.packedit

import app.api.RestClient
import app.base.BaseExerciseFragment
import app.garrara.ChoiceLessonFragment
import app.garrara.CreatePackConfirm
import app.garrara.EditPackFragment
import app.garrara.PackLessonsListener
import app.prefs.DialogUtils
import jp.calsazo.koremana.model.LessonListDTO
import jp.calsazo.koremana.model.RangeLessonDTO
import jp.calsazo.koremana.restapi.ResultResponse
import jp.co.benesse.stlike.R
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import org.json.JSONArray
import org.json.JSONObject
import pack.view.RangeLessonView
import request.LoadingRequestCallback
import request.RequestExecutor

/** JSON request body for the API's @Body parameters. */
fun jsonBody(json: JSONObject): zh.a0_2 =
    zh.z_2("application/json; charset=utf-8".toMediaTypeOrNull(), json.toString().toByteArray())

/**
 * Requests of the own-pack screens: lessons of a category for the range picker, creating a pack,
 * opening the range picker for a subject, renaming and removing a pack.
 */
class PackEditController(val view: RangeLessonView) : RequestExecutor {

    /** Lessons of one category; the view gets them with the subject and category they belong to. */
    fun getListLesson(courseId: Int, subjectId: Int, categoryId: Int) {
        execute(RestClient.apiTokenOnly().getLessonList(courseId, subjectId, categoryId), object : LoadingRequestCallback(view) {
            override fun onDone(res: ResultResponse<*>) {
                @Suppress("UNCHECKED_CAST")
                view.showRangePage((res.data as? ArrayList<LessonListDTO>) ?: ArrayList<LessonListDTO>(), subjectId, categoryId)
            }
        })
    }

    /** Lesson groups (subjects with their categories) of a large subject, for the range picker. */
    fun getListSubject(largeSubjectId: Int) {
        execute(RestClient.apiTokenOnly().getSubjectListByGroup(largeSubjectId), object : LoadingRequestCallback(view) {
            override fun onDone(res: ResultResponse<*>) {
                @Suppress("UNCHECKED_CAST")
                view.showRangeLessons((res.data as? ArrayList<RangeLessonDTO>) ?: ArrayList())
            }
        })
    }

    /** Creates an own pack from its name, study minutes, subject and lesson ids. */
    fun createPack(name: String, minutes: String, subjectId: Int, lessonIds: ArrayList<String>) {
        val body = JSONObject().put("title", name.trim()).put("study_time", minutes.toIntOrNull() ?: 60)
            .put("large_subjects_id", subjectId).put("lesson_ids", JSONArray(lessonIds))
        execute(RestClient.apiTokenOnly().addPackUser(jsonBody(body)), object : LoadingRequestCallback(view) {
            override fun onDone(res: ResultResponse<*>) = view.showProgress()
        })
    }

    /** Opens the lesson-range picker for a subject; the view receives the chosen lessons. */
    fun gotoSelectSubject(subjectId: Int) {
        if (subjectId == -1) return
        val host = view as? BaseExerciseFragment ?: return
        val picker = ChoiceLessonFragment.newInstance(ArrayList(), ArrayList(), subjectId, null, false)
        picker.lessonTask = view as? PackLessonsListener
        host.contentActivity().addFragmentWithTransition(picker, 1)
    }

    /** Renames the pack shown by an EditPackFragment. */
    fun setNameLesson(title: String) {
        val f = view as? EditPackFragment ?: return
        val body = JSONObject().put("title", title).put("pack_id", f.initialPackId)
        if (f.isHomework) body.put("source", 1)
        val api = RestClient.apiTokenOnly()
        execute(if (f.isHomework) api.updateHomework(jsonBody(body)) else api.updateUserPack(jsonBody(body)),
            PackEditCallback(this, title, f.initialPackId, f.isHomework))
    }

    /** Asks to confirm, then removes the pack (CreatePackConfirm). */
    fun doRemoveData() {
        val f = view as? EditPackFragment ?: return
        DialogUtils.showConfirmDialog(f.activity, f.getString(R.string.message_confirm_remove_pack), CreatePackConfirm(f))
    }
}
