package app.presenter

import app.api.RestClient
import app.prefs.SessionStore
import app.view.SpinnerOwner
import http.RequestPayload
import io.reactivex.Single
import jp.calsazo.koremana.MainActivity
import jp.calsazo.koremana.model.AddressResponse
import jp.calsazo.koremana.model.MemberDTO
import jp.calsazo.koremana.model.UserDTO
import jp.calsazo.koremana.restapi.ResultResponse
import jp.co.benesse.stlike.R
import org.json.JSONObject
import request.RequestCallback
import request.RequestExecutor

/** Server side of the member-info screen: postcode search, member registration and the links after it. */
class UpdateInfoPresenter(val view: SpinnerOwner) : RequestExecutor {

    fun searchAddress(postCode: String) {
        run(RestClient.apiTokenOnly().getAddressByPostCode(postCode)) { data ->
            val addresses = (data as? AddressResponse)?.addresses ?: ArrayList()
            if (addresses.isEmpty()) view.showErrorMessage(MainActivity.mAppContext.getString(R.string.error_postcode))
            view.onAddressesLoaded(postCode, addresses)
        }
    }

    /**
     * Gets the app user of session [memId], registers the member's info under it (with that member's token), then
     * reports the save; the app's own token stays the signed-in member's.
     */
    fun registerMember(
        memId: String, firstName: String, familyName: String, mailAddr: String, birthDay: String?,
        postCode: String?, addressCodeValue: String?, address: String?, extraData: String?
    ) {
        val session = JSONObject().put("session_id", memId)
        run(RestClient.apiTokenOnly().registerUser(json(session))) { data ->
            val user = data as? UserDTO ?: return@run
            val appToken = SessionStore.getInstance().getToken()
            SessionStore.getInstance().setToken(user.accessToken)
            val info = JSONObject().put("last_name", familyName).put("first_name", firstName).put("email", mailAddr)
                .put("birthday", birthDay.orEmpty()).put("post_code", postCode.orEmpty())
                .put("address_code", addressCodeValue.orEmpty()).put("address", address.orEmpty())
                .put("auth_id", extraData.orEmpty())
            execute(RestClient.apiTokenOnly().registerMember(json(info)), object : RequestCallback by callback({ res ->
                SessionStore.getInstance().setToken(appToken)
                if (res.code == 200) {
                    // Registered: the unfinished-registration record no longer opens the form on the next start.
                    SessionStore.getInstance().saveLoginProcess(null)
                    view.onSaveClick()
                } else view.onError(res.code, res.message)
            }) {
                override fun onError(t: Throwable) {
                    SessionStore.getInstance().setToken(appToken)
                    view.onError(t)
                }
            })
        }
    }

    /** The members linked to the account; [memberId] is the member whose list it is. */
    fun fetchMember(memberId: String) {
        if (memberId.isEmpty() && SessionStore.getInstance().getToken().isEmpty()) return view.showSsoFailure()
        run(RestClient.apiTokenOnly().getMemberList()) { data ->
            view.onMembersReceived((data as? List<*>)?.filterIsInstance<MemberDTO>())
        }
    }

    /** With the connected app on, its linked members are registered there before going on. */
    fun cancelMember() {
        execute(RestClient.apiTokenOnly().registerMemberLinkedSc(), callback { res ->
            if (res.code == 200 || res.code == 409) view.onAccountsChanged() else view.onError(res.code, res.message)
        })
    }

    /** Hands the stored semi member [memRelationId] over to member [memId]; a refusal comes back as its message. */
    fun deleteMember(authId: String, memId: String, memRelationId: String) {
        val body = JSONObject().put("member_id", memRelationId).put("session_id", memId).put("auth_id", authId)
        execute(RestClient.apiTokenOnly().registerMember(json(body)), callback { res ->
            view.onSsoResult(if (res.code == 200) null else res.message)
        })
    }

    /** Links the account signed in as [loginId] (of [type]) to the current one. */
    fun connectAccount(loginId: String?, type: Int) {
        if (loginId.isNullOrEmpty()) return view.showSsoFailure()
        run(RestClient.apiTokenOnly().registerMember(json(JSONObject().put("member_id", loginId).put("member_type", type)))) {
            view.connectMember()
        }
    }

    /**
     * After the info was saved: the app user of session [accountId] ([accountKey] names the member when [flag] != 0;
     * [type] is the member kind the screen registered). A linking screen then links it; a user without school or
     * year opens the profile form; otherwise the user is loaded (members, then home).
     */
    fun updateProfile(flag: Int, type: Int, accountKey: String?, accountId: String?, linking: Boolean) {
        val body = JSONObject().put("session_id", accountId.orEmpty())
        if (flag != 0 && !accountKey.isNullOrEmpty()) body.put("member_id", accountKey)
        run(RestClient.apiTokenOnly().registerUser(json(body))) { data ->
            val user = data as? UserDTO ?: return@run
            when {
                linking -> view.connectMember()
                user.highSchool == null || user.yearLevelId.isEmpty() -> {
                    SessionStore.getInstance().saveUserInfo(user)
                    SessionStore.getInstance().setToken(user.accessToken)
                    view.openAddMemberScreen()
                }
                else -> view.onUserLoaded(user)
            }
        }
    }

    private fun json(o: JSONObject) = RequestPayload("application/json; charset=utf-8", o.toString())

    private fun run(call: Single<*>, done: (Any?) -> Unit) = execute(call, callback { res ->
        if (res.code == 200) done(res.data) else view.onError(res.code, res.message)
    })

    private fun callback(done: (ResultResponse<*>) -> Unit) = object : RequestCallback {
        override fun onSubscribe(d: io.reactivex.disposables.Disposable) = view.showLoading()
        override fun onSuccess(s: Any) = done(s as ResultResponse<*>)
        override fun onError(t: Throwable) = view.onError(t)
        override fun onFinished() = view.hideLoading()
    }
}
