package app.presenter

import jp.calsazo.koremana.model.ReviewModeDTO
import jp.calsazo.koremana.restapi.ResultResponse
import request.RequestCallback

/** Result of the store-visit check after a five-star review. */
class VisitStoreCallback(private val presenter: ReviewPresenter) : RequestCallback {
    override fun onSubscribe(d: io.reactivex.disposables.Disposable) = presenter.view.showLoading()

    override fun onSuccess(s: Any) {
        val res = s as ResultResponse<*>
        val mode = res.data as? ReviewModeDTO
        if (res.code == 200 && mode != null) presenter.view.handleReviewMode(mode) else presenter.view.onApiError(res.message, res.code)
    }

    override fun onError(t: Throwable) = presenter.view.onError(t)

    override fun onFinished() = presenter.view.hideLoading()
}
