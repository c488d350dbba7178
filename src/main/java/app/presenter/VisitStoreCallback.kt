/*
 * Sends the store-visit reply to the ReviewPresenter's view, the same view the base callback was
 * given.
 */
package app.presenter

import jp.calsazo.koremana.model.ReviewModeDTO
import jp.calsazo.koremana.restapi.ResultResponse
import request.RequestViewCallback

/** Result of the store-visit check after a five-star review. */
class VisitStoreCallback(private val presenter: ReviewPresenter) : RequestViewCallback(presenter.view) {
    /**
     * Null data, or data of another type, goes to onApiError.
     */
    override fun onDone(res: ResultResponse<*>) =
        (res.data as? ReviewModeDTO)?.let(presenter.view::handleReviewMode) ?: presenter.view.onApiError(res.message, res.code)
}
