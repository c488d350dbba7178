/*
 * Sends the profile form's e-mail requests to the SC service through the shared sc helper. The
 * helper shows the view's loading on subscribe, hides it when the request ends, and hands the raw
 * reply or error to each request's own handlers. A failed status read reports null to the view.
 * Address and notice updates report onSystemError on a thrown error and read failure codes from
 * the reply.
 */
package updater

import app.api.RestClient
import app.prefs.SessionStore
import editing.EditProfileView
import io.reactivex.Single
import jp.calsazo.koremana.model.EmailStatusResponse
import jp.calsazo.koremana.model.RegisterScResponse
import org.json.JSONObject
import request.RequestCallback
import request.RequestExecutor

/** The e-mail part of the profile form at the SC service: its status, a new address, the notice mail setting. */
class ProfileUpdater(private val view: EditProfileView) : RequestExecutor {

    /**
     * Uses the session id that SessionStore's getJukuSessionFirst returns.
     */
    fun getEmailStatus() = update(SessionStore.getInstance().getJukuSessionFirst())

    /** Reads the e-mail status of [session] again. */
    fun update(session: String) = sc(statusRequest(session), { view.onEmailStatusReturned(it as? EmailStatusResponse) },
        { view.onEmailStatusReturned(null) })

    fun updateEmail(session: String, email: String) {
        val body = ScService.body(JSONObject().put("sessionid", session).put("email", email))
        sc(RestClient.getService().registerScAccount(ScService.key(), ScService.url("register"), body), {
            val res = it as RegisterScResponse
            if (res.isSuccess) view.onEmailUpdated() else view.onEmailSendFailed(code(res), res.message)
        }, { view.onSystemError() })
    }

    /** [status] 1 = receive the notice mails, 0 = not. */
    fun updateNoticeSetting(status: Int, session: String) {
        val body = ScService.body(JSONObject().put("sessionid", session).put("mailMagazineSendStatus", status.toString()))
        sc(RestClient.getService().postScRequest(ScService.key(), ScService.url("request"), body), {
            // The reply is serialized back to JSON and parsed as a RegisterScResponse, so whatever
            // shape it had is read that way; a null result counts as success.
            val res = RestClient.gson.fromJson(RestClient.gson.toJson(it), RegisterScResponse::class.java)
            if (res == null || res.isSuccess) view.onBackRequested() else view.onEmailResponseError(code(res), res.message)
        }, { view.onSystemError() })
    }

    /**
     * Keeps only the digits of the error code, so "E1002" gives 1002. A code with no digits gives
     * 0, as does one too long for an Int.
     */
    private fun code(res: RegisterScResponse) = res.errorCode.filter { it.isDigit() }.toIntOrNull() ?: 0

    private fun sc(call: Single<*>, done: (Any) -> Unit, failed: (Throwable) -> Unit) = execute(call, object : RequestCallback {
        override fun onSubscribe(d: io.reactivex.disposables.Disposable) = view.showLoading()
        override fun onSuccess(s: Any) = done(s)
        override fun onError(t: Throwable) = failed(t)
        override fun onFinished() = view.hideLoading()
    })

    companion object {
        /** The SC request for the e-mail status of [session]. */
        fun statusRequest(session: String) = RestClient.getService().checkEmailStatus(ScService.key(), ScService.url("email-status"),
            ScService.body(JSONObject().put("sessionid", session)))
    }
}
