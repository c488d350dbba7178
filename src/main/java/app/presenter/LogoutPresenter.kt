package app.presenter

import app.api.RestClient
import app.prefs.SessionStore
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.io.IOException

/**
 * Logs the user out at the backend (ApiService.logout), clears the stored login on success and reports
 * each step to the caller's callback, whichever of the callback forms the caller uses.
 */
class LogoutPresenter private constructor(
    private val started: () -> Unit,
    private val loggedOut: () -> Unit,
    private val failed: (String?, Int?) -> Unit,
    private val error: (Throwable) -> Unit,
    private val finished: () -> Unit
) {
    constructor(cb: app.contract.ApiCallback) : this(cb::showLoading, cb::onSuccess, cb::onApiError, cb::onError,
        { cb.hideLoading(); cb.onDone() })

    constructor(cb: app.api.ApiCallback) : this(cb::onRefresh, cb::onFallback,
        { m, c -> if (m.isNullOrEmpty()) cb.onEmpty() else cb.onSuccess(m, c) }, cb::onError, cb::onFinish)

    constructor(cb: app.ui.ApiCallback) : this(cb::onLoadingStarted, cb::onReturnHome, cb::onApiError,
        { if (it is IOException) cb.onRetry() else cb.onError(it) }, cb::onComplete)

    constructor(cb: app.contract.Callback) : this(cb::showLoading, cb::onBack, cb::onApiError, cb::onError, cb::hideLoading)

    private var request: Disposable? = null

    fun execute() {
        started()
        request = RestClient.getService().logout().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe({ res ->
                if (res.code == 200) {
                    SessionStore.getInstance().clearLoginData()
                    loggedOut()
                } else failed(res.message, res.code)
                finished()
            }, { e ->
                error(e)
                finished()
            })
    }

    fun logout() = execute()

    /** Runs another account request (the withdrawal) the same way; [callback] gets the reply. */
    fun executeRequest(call: io.reactivex.Single<*>, callback: request.RequestCallback) {
        started()
        request = call.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe({ callback.onSuccess(it!!); finished() }, { callback.onError(it); finished() })
    }

    /** The reply of such a request: 200 ends the session like a logout, another code is reported. */
    fun onResult(code: Int, message: String?) {
        if (code == 200) {
            SessionStore.getInstance().clearLoginData()
            loggedOut()
        } else failed(message, code)
    }

    fun onFailure(e: Throwable) = error(e)

    fun cancel() {
        request?.dispose()
    }
}
