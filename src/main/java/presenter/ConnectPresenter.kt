package presenter

import app.api.RestClient
import http.RequestPayload
import jp.calsazo.koremana.model.UserDTO
import jp.calsazo.koremana.restapi.ResultResponse
import listener.ConnectAppListener
import org.json.JSONObject
import request.RequestViewCallback
import request.RequestExecutor

/** Links the app to the partner app (the return link's user key) and runs the unlink of the settings page. */
class ConnectPresenter(val listener: ConnectAppListener) : RequestExecutor {

    fun connect(userKey: String?) {
        if (userKey.isNullOrEmpty()) return listener.onCancelConnect()
        val body = RequestPayload("application/json; charset=utf-8", JSONObject().put("user_key", userKey).toString())
        execute(RestClient.apiTokenOnly().registerConnectedApp(body), object : RequestViewCallback(listener) {
            override fun onDone(res: ResultResponse<*>) = listener.onConnectSuccess(res.data as? UserDTO)
        })
    }
}
