package presentation

import jp.calsazo.koremana.restapi.ResultResponse
import request.RequestViewCallback

/** Result of the logout that ends a secondary login: the link is then finished. */
class PresenterCallback(private val presenter: AccountConnectPresenter) : RequestViewCallback(presenter.view) {
    override fun onDone(res: ResultResponse<*>) = presenter.view.onFinishConnect()
}
