package presenters

import app.api.RestClient
import app.base.LoadCallbacks
import app.prefs.SessionStore
import auth.LifecycleCallbacks
import jp.calsazo.koremana.model.UserDTO
import jp.calsazo.koremana.restapi.ResultResponse
import http.RequestPayload
import org.json.JSONObject
import request.RequestCallback
import request.RequestExecutor

/** Reloads the app user after the main member signed in again: a new app token for the new session. */
class UserPresenter(private val callback: LifecycleCallbacks) : RequestExecutor {

    /** [previousSessionId] is empty when the sign-in was not the main member's: nothing to reload then. */
    fun loadUser(previousSessionId: String?) {
        val session = SessionStore.getInstance().getSessionId()
        if (previousSessionId.isNullOrEmpty() || session.isEmpty()) return
        val body = RequestPayload("application/json; charset=utf-8", JSONObject().put("session_id", session).toString())
        execute(RestClient.apiTokenOnly().registerUser(body), object : RequestCallback {
            override fun onSuccess(s: Any) {
                val user = (s as ResultResponse<*>).data as? UserDTO ?: return
                SessionStore.getInstance().saveUserInfo(user)
                SessionStore.getInstance().setToken(user.accessToken)
                callback.onIdChanged(user.accessToken)
            }

            override fun onError(t: Throwable) = LoadCallbacks.ErrorLogger.log(t)
        })
    }
}
