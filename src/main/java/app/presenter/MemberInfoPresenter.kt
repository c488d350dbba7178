package app.presenter

import app.api.RestClient
import app.contract.Callback
import app.prefs.SessionStore
import com.google.gson.Gson
import jp.calsazo.koremana.restapi.ResultResponse
import request.RequestCallback
import request.RequestExecutor

/** Loads the members linked to the signed-in account and keeps them in the session store. */
class MemberInfoPresenter(val view: Callback) : RequestExecutor {

    fun loadMemberInfo(sessionId: String?) {
        if (sessionId.isNullOrEmpty()) {
            view.onBack()
            return
        }
        execute(RestClient.apiTokenOnly().getMemberList(), object : RequestCallback {
            override fun onSubscribe(d: io.reactivex.disposables.Disposable) = view.showLoading()
            override fun onSuccess(s: Any) {
                val res = s as ResultResponse<*>
                if (res.code == 200) SessionStore.getInstance().store.putString("ACCOUNT_LINKED", Gson().toJson(res.data ?: emptyList<Any>()))
                else view.onApiError(res.message, res.code)
            }
            override fun onError(t: Throwable) = view.onError(t)
            override fun onFinished() = view.hideLoading()
        })
    }
}
