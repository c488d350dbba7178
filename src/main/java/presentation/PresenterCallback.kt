package presentation

import jp.calsazo.koremana.restapi.ResultResponse
import request.RequestCallback

/** Result of the logout that ends a secondary login: the link is then finished. */
class PresenterCallback(private val presenter: AccountConnectPresenter) : RequestCallback {
    override fun onSubscribe(d: io.reactivex.disposables.Disposable) = presenter.view.showLoading()

    override fun onSuccess(s: Any) {
        val res = s as ResultResponse<*>
        if (res.code == 200) presenter.view.onFinishConnect() else presenter.view.onApiError(res.message, res.code)
    }

    override fun onError(t: Throwable) = presenter.view.onError(t)

    override fun onFinished() = presenter.view.hideLoading()
}
