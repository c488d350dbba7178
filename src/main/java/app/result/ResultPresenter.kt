/*
 * Both loads run through RequestExecutor with a new DetailCallback and differ only in the
 * endpoint, homework or curriculum pack; the callback, a LoadingRequestCallback on the same view,
 * handles the reply.
 */
package app.result

import app.api.RestClient
import app.callback.ResultCallback
import jp.calsazo.koremana.model.HomeWorkDetailDTO
import jp.calsazo.koremana.restapi.ResultResponse
import request.LoadingRequestCallback
import request.RequestExecutor

/** Loads the pack detail shown after the last exercise of a homework (shukudai) or curriculum pack. */
class ResultPresenter(val view: ResultCallback) : RequestExecutor {
    fun loadPack(packId: String) {
        execute(RestClient.apiTokenOnly().getHomeworkDetail(packId), callback = DetailCallback())
    }

    fun loadCurriculumPack(packId: String) {
        execute(RestClient.apiTokenOnly().getCurriculumDetail(packId), callback = DetailCallback())
    }

    inner class DetailCallback : LoadingRequestCallback(view) {
        /**
         * With null data the view gets the reply's message and code through onSuccess instead of a
         * detail.
         */
        override fun onDone(res: ResultResponse<*>) {
            (res.data as HomeWorkDetailDTO?)?.let(view::onHomeWorkDetail) ?: view.onSuccess(res.message, res.code)
        }
    }
}
