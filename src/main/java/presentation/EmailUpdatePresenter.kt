/*
 * Sends a session id and e-mail address to the SC register endpoint and maps the outcome to the
 * view. Success navigates back, a failed reply shows its code and message, and a transport error
 * shows a system error.
 */
package presentation

import app.api.RestClient
import contract.EmailUpdateView
import jp.calsazo.koremana.model.RegisterScResponse
import org.json.JSONObject
import request.RequestCallback
import request.RequestExecutor
import updater.ScService

/** Registers the member's e-mail address at the SC service. */
class EmailUpdatePresenter(private val view: EmailUpdateView) : RequestExecutor {

    fun registerEmail(session: String, email: String) {
        val body = ScService.body(JSONObject().put("sessionid", session).put("email", email))
        execute(RestClient.getService().registerScAccount(ScService.key(), ScService.url("register"), body), object : RequestCallback {
            override fun onSubscribe(d: io.reactivex.disposables.Disposable) = view.showLoading()
            override fun onSuccess(s: Any) {
                val res = s as RegisterScResponse
                // The error code keeps only its digits, so "E-102" becomes 102; with no digits, or
                // too many to fit an Int, it falls back to 0.
                if (res.isSuccess) view.onNavigateBack() else view.onError(res.errorCode.filter { it.isDigit() }.toIntOrNull() ?: 0, res.message)
            }
            override fun onError(t: Throwable) = view.showSystemError()
            override fun onFinished() = view.hideLoading()
        })
    }
}
