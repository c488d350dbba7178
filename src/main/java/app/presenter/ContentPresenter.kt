package app.presenter

import app.api.RestClient
import app.base.LoadCallbacks
import app.contract.LoadingView
import app.prefs.SessionStore
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

/**
 * Re-opens the app session from a sign-in session id (after a "system error" reload or a message that
 * hands one over): ApiService.registerUser, then the new token and user are stored and the screen refreshed.
 */
class ContentPresenter(private val view: LoadingView, private val callbacks: LoadCallbacks) {
    private val requests = CompositeDisposable()

    fun loadContent(sessionId: String) {
        view.showLoading()
        requests.add(RestClient.getService().registerUser(LoginPresenter.body(mapOf("session_id" to sessionId)))
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe({ res ->
                view.hideLoading()
                val user = res.data
                if (res.code == 200 && user != null) {
                    SessionStore.getInstance().saveUserInfo(user)
                    SessionStore.getInstance().token = user.accessToken
                    callbacks.onSuccess(res.message, res.code)
                    callbacks.onRefresh()
                } else view.onApiError(res.message, res.code)
            }, { e ->
                view.hideLoading()
                view.onError(e)
            }))
    }

    /** A message carrying a session id: sign in again with it. */
    fun handleMessage(message: String) {
        if (message.isEmpty()) callbacks.onEmpty() else loadContent(message)
    }

    fun cancel() = requests.clear()
}
