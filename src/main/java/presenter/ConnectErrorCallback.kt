package presenter

import jp.calsazo.koremana.restapi.ResultResponse
import request.RequestCallback

/** Result of registering the linked members with the partner app after a link: only failures are reported. */
class ConnectErrorCallback(private val presenter: ConnectPresenter) : RequestCallback {
    override fun onSuccess(s: Any) {
        val res = s as ResultResponse<*>
        // 409: no linked member was waiting, nothing to register.
        if (res.code != 200 && res.code != 409) presenter.listener.onApiError(res.message, res.code)
    }

    override fun onError(t: Throwable) = presenter.listener.onError(t)
}
