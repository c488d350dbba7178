package app.presenter

import app.api.RestClient
import app.callback.SplashLoginListener
import app.prefs.SessionStore
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import jp.calsazo.koremana.model.LoginProcessData
import jp.calsazo.koremana.model.UserDTO
import jp.calsazo.koremana.restapi.ResultResponse
import okhttp3.MediaType.Companion.toMediaType
import updater.ProfileUpdater
import zh.z_2

/**
 * The splash's sign-in steps against the app backend. On creation it checks the app version when a
 * user is signed in (token stored), signs in again from the stored session when only that is left,
 * and otherwise sends the user to the login screen.
 */
class LoginPresenter(private val view: SplashLoginListener) {
    private val requests = CompositeDisposable()

    init {
        val store = SessionStore.getInstance()
        when {
            store.token.isNotEmpty() -> checkVersion()
            store.sessionId.isNotEmpty() -> loginById(store.sessionId)
            else -> view.onGoToMain()
        }
    }

    fun checkVersion() {
        run(RestClient.getService().getVersion()) { res ->
            val version = res.data
            if (res.code == 200 && version != null) view.onVersionCheck(version) else view.onApiError(res.message, res.code)
        }
    }

    /** Gets the app token for a member signed in at the sign-in service (the stored session). */
    fun loginAs(memberType: Int, memberId: String) {
        register(mapOf("session_id" to SessionStore.getInstance().sessionId, "member_id" to memberId, "member_type" to memberType)) {
            SessionStore.getInstance().saveUserInfo(it)
            SessionStore.getInstance().token = it.accessToken
            view.onCheckLogin()
        }
    }

    /**
     * Gets the app token and user for a sign-in session id. A member the SC service has not registered yet gets the
     * unfinished-registration record (the splash then opens the member-info form, also on the next start).
     */
    fun loginById(sessionId: String) {
        register(mapOf("session_id" to sessionId)) { user ->
            requests.add(ProfileUpdater.statusRequest(sessionId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe({ res ->
                    val store = SessionStore.getInstance()
                    store.saveLoginProcess(if (res.responseDetail?.kjTorokuZumiFlag != "0") null else LoginProcessData().apply {
                        screenCode = 1
                        sessionID = store.sessionId
                        authID = store.getAuthId()
                        memberID = store.userId
                        memberType = user.memberType ?: memberType
                        markCompleted()
                    })
                    view.onUserLoaded(user)
                }, { view.onUserLoaded(user) }))
        }
    }

    /** Asks the backend for the registration state of a member number (review gate restart). */
    fun loginWithMemberNo(memberNo: String?, password: String) {
        val body = body(mapOf("member_id" to memberNo.orEmpty(), "password" to password))
        run(RestClient.getService().checkRegisterStatus(body)) { res ->
            val user = res.data
            if (res.code == 200 && user != null) view.onUserLoaded(user) else view.onLoginScreen()
        }
    }

    fun cancel() = requests.clear()

    private fun register(fields: Map<String, Any?>, done: (UserDTO) -> Unit) {
        run(RestClient.getService().registerUser(body(fields))) { res ->
            val user = res.data
            when {
                res.code == 200 && user != null -> done(user)
                res.code == 401 || res.code == 404 -> view.onSessionCheck()
                else -> view.onApiError(res.message, res.code)
            }
        }
    }

    private fun <T> run(call: Single<ResultResponse<T>>, done: (ResultResponse<T>) -> Unit) {
        requests.add(call.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe({ done(it) }, { view.onError(it) }))
    }

    companion object {
        @JvmStatic fun body(fields: Map<String, Any?>) =
            z_2("application/json; charset=utf-8".toMediaType(), RestClient.gson.toJson(fields).toByteArray())
    }
}
