package presentation

import app.api.RestClient
import app.prefs.SessionStore
import auth.LoginCallback
import com.google.gson.Gson
import http.RequestPayload
import io.reactivex.Single
import jp.calsazo.koremana.model.MemberDTO
import jp.calsazo.koremana.model.UserDTO
import jp.calsazo.koremana.restapi.ResultResponse
import org.json.JSONObject
import request.RequestCallback
import request.RequestExecutor

/** Server steps of linking another member account to the signed-in one (ConnectAccountFragment and 2). */
class AccountConnectPresenter(val view: LoginCallback) : RequestExecutor {

    /** Which kind of account the session of a fresh sign-in belongs to: a plain member, or a school account. */
    fun connectWithToken(token: String) {
        run(RestClient.apiTokenOnly().registerUser(json(JSONObject().put("session_id", token))), true) { data ->
            val user = data as? UserDTO ?: return@run
            if (user.memberType == 2) view.onSecureLogin(if (user.yearLevelId.isEmpty()) 0 else 1) else view.onNormalLogin()
        }
    }

    fun connect(token: String) = connectWithToken(token)

    /** Registers the login of [memberId] as a linked account and hands on the accounts done so far. */
    fun connect(memberId: String?, type: Int, done: ArrayList<MemberDTO>) {
        val body = JSONObject().put("member_id", memberId.orEmpty()).put("member_type", type)
        run(RestClient.apiTokenOnly().registerMember(json(body)), true) { data ->
            (data as? MemberDTO)?.let { done.add(it) }
            view.onDataLoaded(done, 0)
        }
    }

    /** A link still waiting for [loginId] asks first whether to go on; otherwise the link goes ahead. */
    fun checkAccount(loginId: String, showLoading: Boolean) {
        run(RestClient.apiTokenOnly().getMemberList(), showLoading) { data ->
            val waiting = (data as? List<*>)?.any { it is MemberDTO && it.memberID == loginId && it.status == 0 } == true
            if (waiting) view.confirmContinueLogin(SessionStore.getInstance().getUserInfo()) else view.onNextClick()
        }
    }

    /** The linked members into [members]; flag 2 hands them to onDataLoaded (finish), else to onMemberListLoaded. */
    fun fetchMembers(loginId: String?, type: Int, flag: Int, members: ArrayList<MemberDTO>, showLoading: Boolean) {
        run(RestClient.apiTokenOnly().getMemberList(), showLoading) { data ->
            (data as? List<*>)?.filterIsInstance<MemberDTO>()?.let { members.addAll(keep(it)) }
            if (flag == 2) view.onDataLoaded(members, 2) else view.onMemberListLoaded(members)
        }
    }

    /** Links [loginId] (of [type]) signed in with [token], then reports the linked members with [flag]. */
    fun connectMemberAccount(flag: Int, type: Int, loginId: String?, token: String?, showLoading: Boolean) {
        if (loginId.isNullOrEmpty() || token.isNullOrEmpty()) return
        val body = JSONObject().put("member_id", loginId).put("member_type", type)
        run(RestClient.apiTokenOnly().registerMember(json(body)), showLoading) {
            run(RestClient.apiTokenOnly().getMemberList(), false) { data ->
                view.onDataLoaded(keep((data as? List<*>)?.filterIsInstance<MemberDTO>() ?: emptyList()), flag)
            }
        }
    }

    /** Links a stored member to the semi member; a refusal comes back as the member's error message. */
    fun linkMember(semiMemberId: String, token: String, memberId: String) {
        val body = JSONObject().put("member_id", memberId).put("semi_member_id", semiMemberId).put("session_id", token)
        execute(RestClient.apiTokenOnly().registerMember(json(body)), object : RequestCallback {
            override fun onSubscribe(d: io.reactivex.disposables.Disposable) = view.showLoading()
            override fun onSuccess(s: Any) {
                val res = s as ResultResponse<*>
                view.onMemberSelected(memberId, if (res.code == 200) null else res.message)
            }
            override fun onError(t: Throwable) = view.onError(t)
            override fun onFinished() = view.hideLoading()
        })
    }

    /** The linked members are kept in the session store as well (ACCOUNT_LINKED). */
    private fun keep(members: List<MemberDTO>): List<MemberDTO> {
        SessionStore.getInstance().store.putString("ACCOUNT_LINKED", Gson().toJson(members))
        return members
    }

    private fun json(o: JSONObject) = RequestPayload("application/json; charset=utf-8", o.toString())

    private fun run(call: Single<*>, showLoading: Boolean, done: (Any?) -> Unit) {
        execute(call, object : RequestCallback {
            override fun onSubscribe(d: io.reactivex.disposables.Disposable) {
                if (showLoading) view.showLoading()
            }
            override fun onSuccess(s: Any) {
                val res = s as ResultResponse<*>
                if (res.code == 200) done(res.data) else view.onApiError(res.message, res.code)
            }
            override fun onError(t: Throwable) = view.onError(t)
            override fun onFinished() = view.hideLoading()
        })
    }
}
