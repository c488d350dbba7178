package app.auth

import app.api.ConnectCallback
import app.api.RestClient
import app.prefs.SessionStore
import updater.ScService
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import jp.calsazo.koremana.MainActivity
import jp.calsazo.koremana.model.benesse.BenesseLoginDTO
import jp.co.benesse.stlike.R

/**
 * Signs members in at the outside sign-in service (form posts through ApiService's login methods to the
 * URL of the `sso.base.url` setting) and reports the session id and auth id it gets back.
 * The splash gets its steps through [ConnectCallback]; the login presenter and the account screens
 * get each result through [auth.ConnectCallback.onLoginResult] (login id, session id, auth id).
 */
class LineLoginHelper private constructor(
    private val splash: ConnectCallback?,
    private val listener: auth.ConnectCallback?
) {
    constructor(splash: ConnectCallback) : this(splash, null)
    constructor(listener: auth.ConnectCallback) : this(null, listener)

    private val requests = CompositeDisposable()
    private var schoolCode: String? = null
    var sessionId: String? = null
    var authId: String? = null

    /** Password sign-in of a stored member (splash) or of the id and password typed in (account screens). */
    fun loginWithPassword(memberId: String?, password: String?) {
        call(RestClient.getService().loginBenesseWithPassword(url("password"), memberId.orEmpty(), password.orEmpty(), appId(), "1")) { dto ->
            val ok = dto != null && dto.authid.isNotEmpty()
            val session = if (ok) sessionOf(dto!!) else null
            if (splash != null) {
                if (ok) splash.onLoginInput(memberId, session, dto!!.authid) else splash.onLoginInput(memberId, null, null)
            } else {
                report(if (ok) dto!!.userid else memberId, session, dto?.authid)
            }
        }
    }

    /** Confirms a session with its auth id; the splash then stores both. */
    fun loginWithAccount(session: String?, auth: String?) {
        call(RestClient.getService().loginBenesseWithAuthId(url("authid"), session.orEmpty(), auth.orEmpty(), appId())) { dto ->
            if (dto != null && dto.authid.isNotEmpty()) splash?.onSaveAuth() ?: report(dto.userid, session, dto.authid)
            else splash?.onUserVerify(null) ?: report(null, null, null)
        }
    }

    /** Checks that a stored session is still open at the sign-in service. */
    fun verifyUser(session: String?) {
        call(RestClient.getService().loginBenesseWithSession(url("session"), session.orEmpty(), appId())) { dto ->
            if (dto != null && dto.authid.isNotEmpty()) splash?.onLoginSuccess() ?: report(dto.userid, session, dto.authid)
            else splash?.onLoginInput(null, null, null) ?: report(null, null, null)
        }
    }

    /** login.flow.LoginPresenter's form: id (or the school code given before) and password. */
    fun login(schoolId: String?, type: String?) {
        listener?.showLoading()
        loginWithPassword(schoolId ?: schoolCode, type)
    }

    fun setSchoolCode(code: String?) {
        schoolCode = code
    }

    fun showLoginResult(session: String?, auth: String?) {
        sessionId = session
        authId = auth
        listener?.hideLoading()
    }

    /** Keeps the session and auth id of the member just signed in (a linked member's: the main session stays), then tells the screen. */
    fun saveTokens(session: String?, auth: String?) {
        sessionId = session
        authId = auth
        listener?.onSsoComplete()
    }

    /** Signs in with a session id handed over by another app. */
    fun requestProfile(session: String?) = verifyUser(session)

    fun cancel() = requests.clear()

    private fun report(loginId: String?, session: String?, auth: String?) {
        listener?.hideLoading()
        listener?.onLoginResult(loginId, session, auth)
    }

    private fun call(single: Single<BenesseLoginDTO>, done: (BenesseLoginDTO?) -> Unit) {
        requests.add(single.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(
            { dto ->
                // The reply's second session is the key the SC service asks for.
                if (dto.authid.isNotEmpty()) dto.session.getOrNull(1)?.id?.let { SessionStore.getInstance().store.putString(ScService.KEY, it) }
                done(dto)
            },
            { e -> listener?.onError(e) ?: done(null) }))
    }

    companion object {
        /** The sign-in service address: system property `sso.base.url`, else the string resource. */
        @JvmStatic fun baseUrl(): String {
            val url = System.getProperty("sso.base.url")?.takeIf { it.isNotEmpty() }
                ?: MainActivity.mAppContext.getString(R.string.sso_base_url)
            return if (url.endsWith("/")) url else "$url/"
        }

        @JvmStatic fun url(path: String) = baseUrl() + path

        @JvmStatic fun appId(): String = MainActivity.mAppContext.packageName

        /** The reply lists the session id first, then the SC key. */
        @JvmStatic fun sessionOf(dto: BenesseLoginDTO): String? = dto.session.firstOrNull()?.id
    }
}
