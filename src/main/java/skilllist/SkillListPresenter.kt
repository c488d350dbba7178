/*
 * Loads the skill tab's data through the shared load helper. The helper optionally shows the
 * view's loading, sends a 200 reply's data to a success handler and other codes to a failure
 * handler, and reports thrown errors through onFailure. After every call it hides the loading it
 * showed and calls onLoadFinished. Skills and subjects show loading unless isReloadData is set,
 * and they report failing codes through onErrorCode.
 */
package skilllist

import app.api.RestClient
import app.prefs.SessionStore
import io.reactivex.Single
import jp.calsazo.koremana.restapi.ResultResponse
import request.RequestCallback
import request.RequestExecutor
import skilltab.SkillTabCallbacks

/** The skill tab's lists: skills of a subject, its subjects, and the progress of each category. */
class SkillListPresenter(private val view: SkillTabCallbacks) : RequestExecutor {
    /** [checkServerTime] and [isReloadData] only decide whether the loading view shows. */
    fun getListSkill(subjectId: Int, checkServerTime: Boolean = false, isReloadData: Boolean = false) =
        load(RestClient.getService().getSkillList(subjectId), !isReloadData, { view.onErrorCode(it.message, it.code) }) {
            view.onSkillListLoaded(it, subjectId)
        }

    fun getListSubject(subjectId: Int, checkServerTime: Boolean = false, isReloadData: Boolean = false) =
        load(RestClient.getService().getSubjects(subjectId), !isReloadData, { view.onErrorCode(it.message, it.code) }) {
            // An empty or null subject list first triggers onListEmpty, and the same value still
            // reaches onSubjectsLoaded.
            if (it.isNullOrEmpty()) view.onListEmpty()
            view.onSubjectsLoaded(subjectId, it)
        }

    /** The progress of one category ([categoryId] is the subject row's id) in the user's current course. */
    fun getCategoryProgress(categoryId: Int, subjectId: Int, showLoading: Boolean) {
        val course = SessionStore.getInstance().getCurrentCourse()
        // Subject 1 uses the math course, 2 the English course, and every other id the Japanese
        // course; for example, subject 3 sends course.jp.
        val courseId = when (subjectId) { 1 -> course.math; 2 -> course.eng; else -> course.jp }
        // A non-200 reply calls onQueueProcessed instead of an error handler, while thrown errors
        // still go to onFailure.
        load(RestClient.getService().getCategoryProgressList(courseId, categoryId, subjectId), showLoading,
            { view.onQueueProcessed(subjectId) }) { view.onCategoryProgress(it, categoryId, subjectId) }
    }

    private fun <T> load(call: Single<ResultResponse<T>>, showLoading: Boolean, failed: (ResultResponse<T>) -> Unit, done: (T?) -> Unit) {
        if (showLoading) view.showLoading()
        execute(call, object : RequestCallback {
            @Suppress("UNCHECKED_CAST")
            override fun onSuccess(s: Any) {
                val res = s as ResultResponse<T>
                if (res.code == 200) done(res.data) else failed(res)
            }

            override fun onError(t: Throwable) = view.onFailure(t)

            override fun onFinished() {
                if (showLoading) view.hideLoading()
                view.onLoadFinished()
            }
        })
    }
}
