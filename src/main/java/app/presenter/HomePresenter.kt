package app.presenter

import app.api.RestClient
import app.prefs.DialogUtils
import app.prefs.SessionStore
import com.google.gson.Gson
import io.reactivex.Single
import jp.calsazo.koremana.model.ExerciseHomeWorkDTO
import jp.calsazo.koremana.model.ExerciseLessonDTO
import jp.calsazo.koremana.model.eventbus.CustomEventCategory
import jp.calsazo.koremana.restapi.ResultResponse
import jp.co.benesse.stlike.R
import org.greenrobot.eventbus.EventBus
import request.RequestCallback
import request.RequestExecutor
import app.home2.HomeFragment

/**
 * The curriculum tab's requests: schedule (ApiService.getSchedule / getLiveSchedule), courses and categories,
 * a category's lessons (handed to its subject page as CustomEventCategory), a lesson's exercise, and homework.
 */
class HomePresenter(private val view: HomeFragment) : RequestExecutor {
    /**
     * The linked accounts (the schedule tab shows only with a linked type-1 account), then the subject tabs; then whether
     * the year and school need saving again for a new school year.
     */
    fun loadSubjects() = load(RestClient.getService().getMemberList()) { members ->
        SessionStore.getInstance().store.putString("ACCOUNT_LINKED", Gson().toJson(members ?: emptyList<Any>()))
        load(RestClient.getService().getSubjects(null)) {
            it?.let(view::showSubjectTabs)
            load(RestClient.getService().getNewYearSchool()) { newYear -> if (newYear == true) view.showChangeLevel() }
        }
    }

    fun updateRank(key: String, rank: Int) =
        load(RestClient.getService().updateUserRank(LoginPresenter.body(mapOf(key to rank)))) { SessionStore.getInstance().saveUserInfo(it) }

    /** The schedule with its homework and curriculum packs (the schedule page lists them under today). */
    fun loadSchedule() = load(RestClient.getService().getSchedule()) { schedule ->
        load(RestClient.getService().getScheduleList()) { packs ->
            schedule?.getHomeWorkDTOList()?.addAll(packs?.packData ?: arrayListOf())
            view.onScheduleLoaded(schedule, false)
        }
    }

    fun loadScheduleTab() = load(RestClient.getService().getLiveSchedule(true)) { view.onScheduleLoaded(it, true) }

    /** Without a course or subject yet, the course list comes first; then the saved course's categories. */
    fun loadCategories(courseId: Int?, subjectId: Int?) {
        if (courseId == null || subjectId == null) {
            load(RestClient.getService().getCourses()) {
                view.onCourseListReceived(it ?: ArrayList())
                if (subjectId != null) view.selectedCourse?.let { course -> loadCategories(course.id, subjectId) }
            }
            return
        }
        load(RestClient.getService().getCategories(courseId, subjectId)) { list ->
            val categories = list ?: ArrayList()
            val current = SessionStore.getInstance().getCurrentCategory(SessionStore.getInstance().currentSubjectType)
            view.onCategoriesLoaded(categories, categories.indexOfFirst { it.id == current }.coerceAtLeast(0))
        }
    }

    fun loadLessons(courseId: Int, subjectId: Int, categoryId: Int) =
        load(RestClient.getService().getLessonList(courseId, subjectId, categoryId)) {
            EventBus.getDefault().post(CustomEventCategory(subjectId, lesson = it ?: ArrayList(), cateID = categoryId))
        }

    fun loadLesson(lessonId: String, title: String, subjectType: Int) {
        SessionStore.getInstance().setWatchingSubjectType(subjectType)
        load(RestClient.getService().getLessonExercise(lessonId), { view.showExerciseNotFound() }) { view.openExercise(it ?: ExerciseLessonDTO(), lessonId, title) }
    }

    /** The next (or wrong-answered) exercise of a schedule row's homework, on the screen of the subject the reply names. */
    fun doHomeWork(type: Int, scheduleId: Int, subjectId: Int, title: String, status: Int) =
        load(RestClient.getService().postNextExercise(LoginPresenter.body(mapOf("type" to type, "schedule_id" to scheduleId,
            "large_subject_id" to subjectId, "status" to status)))) { work: ExerciseHomeWorkDTO? ->
            if (work != null) view.openHomeWork(work, work.largeSubjectId, scheduleId, title, status) else view.showExerciseNotFound()
        }

    /** Starts a homework pack: its first (next or wrong-answered) exercise. */
    fun sendHomeWorkResult(type: Int, listType: String, packId: String, title: String, passPoint: Int, subjectId: Int) =
        load(RestClient.getService().postFirstExercise(LoginPresenter.body(mapOf("type" to type, "pack_list_type" to listType,
            "pack_id" to packId, "large_subjects_id" to subjectId)))) { dto ->
            if (dto != null) view.openPackExercise(dto, packId, title, passPoint, subjectId) else view.showExerciseNotFound()
        }

    private fun <T> load(call: Single<ResultResponse<T>>, missing: (() -> Unit)? = null, done: (T?) -> Unit) {
        execute(call, object : RequestCallback {
            @Suppress("UNCHECKED_CAST")
            override fun onSuccess(s: Any) {
                val res = s as ResultResponse<T>
                when {
                    res.code == 200 -> done(res.data)
                    (res.code == 404 || res.code == 204) && missing != null -> missing()
                    else -> view.context?.let { ctx -> DialogUtils.showMessage(ctx, res.message.ifEmpty { ctx.getString(R.string.msg_default_error) }) }
                }
            }

            override fun onError(t: Throwable) {
                view.context?.let { DialogUtils.showMessage(it, it.getString(R.string.msg_default_error)) }
            }
        })
    }
}
