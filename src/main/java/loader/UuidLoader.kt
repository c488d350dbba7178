/*
 * Sends the device id as a JSON body to the login-history endpoint and forwards the request's
 * lifecycle to LoadCallbacks: subscription goes to onLoading, errors go to onError2 and completion
 * goes to onComplete.
 */
package loader

import app.api.RestClient
import app.base.LoadCallbacks
import http.RequestPayload
import jp.calsazo.koremana.restapi.ResultResponse
import org.json.JSONObject
import request.RequestCallback
import request.RequestExecutor

/** Records this device's id in the user's login history (PUT api/v5/user/login/history). */
class UuidLoader(private val callback: LoadCallbacks) : RequestExecutor {
    fun load(uuid: String) {
        val body = RequestPayload("application/json; charset=utf-8", JSONObject().put("uuid", uuid).toString())
        execute(RestClient.apiTokenOnly().updateLoginHistory(body), object : RequestCallback {
            override fun onSubscribe(d: io.reactivex.disposables.Disposable) = callback.onLoading()

            override fun onSuccess(s: Any) {
                val result = s as ResultResponse<*>
                // A 200 reply is silent; only other codes reach onSuccess, carrying the server's
                // message and code.
                if (result.code != 200) callback.onSuccess(result.message, result.code)
            }

            override fun onError(t: Throwable) = callback.onError2(t)

            override fun onFinished() = callback.onComplete()
        })
    }
}
