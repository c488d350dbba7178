package app.presenter

import jp.calsazo.koremana.restapi.ResultResponse
import request.RequestCallback

/** Result of the withdrawal: success ends the session like a logout, any other code is shown. */
class WithdrawCallback(private val presenter: RetryAction) : RequestCallback {
    override fun onSuccess(s: Any) {
        val res = s as ResultResponse<*>
        presenter.onResult(res.code, res.message)
    }

    override fun onError(t: Throwable) = presenter.onFailure(t)
}
