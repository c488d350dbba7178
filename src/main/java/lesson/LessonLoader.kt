/*
 * Starts lesson, exercise and first-pack requests and reports each outcome to the screen's
 * ViewStateListener. All three loads go through load, which shows progress unless quiet, calls
 * onRefresh, executes the call and sorts the reply. Data with code 200 goes to the matching
 * callback, an empty 200 or a 204 goes to onEmpty, 404 goes to onReset, and any other code goes to
 * onSuccess with its message.
 */
package lesson

import app.presenter.LoginPresenter
import app.api.RestClient
import io.reactivex.Single
import jp.calsazo.koremana.restapi.ResultResponse
import request.RequestCallback
import viewstate.ViewStateListener

/** Loads a lesson (ApiService.getLessonDetail), its exercise (getLessonExercise) or a pack's first exercise for a linked or pushed lesson. */
class LessonLoader(private val view: ViewStateListener) {
    private var progress = view.getProgressController()

    /** The lesson; video lessons go to onLessonSelected. [quiet] skips the progress count. */
    fun fetchLesson(lessonId: String, quiet: Boolean) =
        load(RestClient.getService().getLessonDetail(lessonId), quiet) { view.onLessonSelected(it) }

    /** The lesson's exercise, for lessons without a video. */
    fun openLesson(lessonId: String, quiet: Boolean) =
        load(RestClient.getService().getLessonExercise(lessonId), quiet) { view.onExerciseSelected(it) }

    /**
     * Asks for the pack's first exercise with type 8 and list type next; the reply goes to
     * onPackSelected along with the pack and category ids passed in.
     */
    fun openPack(packId: String, lessonCategoryId: Int, quiet: Boolean) =
        load(RestClient.getService().postFirstExercise(LoginPresenter.body(mapOf("type" to 8, "pack_id" to packId,
            "pack_list_type" to "next"))), quiet) { view.onPackSelected(it, packId, lessonCategoryId) }

    fun cancel() {
        view.cancelAllRequests()
        view.onCancel()
    }

    private fun <T> load(call: Single<ResultResponse<T>>, quiet: Boolean, done: (T) -> Unit) {
        if (!quiet) progress.show()
        view.onRefresh()
        view.execute(call, object : RequestCallback {
            override fun onSuccess(s: Any) {
                @Suppress("UNCHECKED_CAST") val res = s as ResultResponse<T>
                val data = res.data
                when {
                    res.code == 200 && data != null -> done(data)
                    // Reached only when the first branch failed, so a 200 here means the data is
                    // null.
                    res.code == 200 || res.code == 204 -> view.onEmpty()
                    res.code == 404 -> view.onReset()
                    else -> view.onSuccess(res.message, res.code)
                }
            }

            override fun onError(t: Throwable) = view.onError(t)

            override fun onFinished() {
                // onDismissed fires only when hide() returns true; quiet calls never touch the
                // progress controller, and onFinished always runs last.
                if (!quiet && progress.hide()) view.onDismissed()
                view.onFinished()
            }
        })
    }
}
