/*
 * Without a session id the view is sent back and nothing is requested; otherwise one member-list
 * request runs through RequestExecutor, and its reply ends in the session store.
 */
package app.presenter

import app.api.RestClient
import app.contract.Callback
import app.prefs.SessionStore
import com.google.gson.Gson
import jp.calsazo.koremana.restapi.ResultResponse
import request.RequestViewCallback
import request.RequestExecutor

/** Loads the members linked to the signed-in account and keeps them in the session store. */
class MemberInfoPresenter(val view: Callback) : RequestExecutor {

    fun loadMemberInfo(sessionId: String?) {
        if (sessionId.isNullOrEmpty()) {
            view.onBack()
            return
        }
        execute(RestClient.apiTokenOnly().getMemberList(), object : RequestViewCallback(view) {
            override fun onDone(res: ResultResponse<*>) {
                // A null data field is stored as an empty JSON array, so a missing list reads as
                // empty rather than null.
                SessionStore.getInstance().store.putString("ACCOUNT_LINKED", Gson().toJson(res.data ?: emptyList<Any>()))
            }
        })
    }
}
