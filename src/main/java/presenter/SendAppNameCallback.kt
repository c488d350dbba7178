/*
 * Shows the listener's loading view while the unlink request runs and hides it when the request
 * ends. A 200 reply passes on the returned user, or null if there is none. Any other code, or a
 * thrown error, reports onDisconnectFailure without a message.
 */
package presenter

import jp.calsazo.koremana.model.UserDTO
import jp.calsazo.koremana.restapi.ResultResponse
import request.RequestCallback

/** Result of the unlink request (the app name sent to connected-app/delete). */
class SendAppNameCallback(private val presenter: ConnectPresenter) : RequestCallback {
    override fun onSubscribe(d: io.reactivex.disposables.Disposable) = presenter.listener.showLoading()

    override fun onSuccess(s: Any) {
        val res = s as ResultResponse<*>
        if (res.code == 200) presenter.listener.onDisconnectSuccess(res.data as? UserDTO) else presenter.listener.onDisconnectFailure()
    }

    override fun onError(t: Throwable) = presenter.listener.onDisconnectFailure()

    override fun onFinished() = presenter.listener.hideLoading()
}
