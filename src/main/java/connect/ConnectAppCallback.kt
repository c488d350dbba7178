/*
 * Turns connect and disconnect results into EventBus broadcasts of CustomEventConnectApp, each
 * carrying a success flag, an app name, a status and a throwable. On connect success it first
 * starts a registration request through the presenter if one has been set, then saves the user
 * info to SessionStore, and only then posts the success event. The loading, disconnect and cancel
 * callbacks do nothing.
 */
package connect

import android.content.Context
import app.api.RestClient
import app.base.LoadCallbacks.ErrorLogger
import app.prefs.SessionStore
import jp.calsazo.koremana.model.UserDTO
import jp.calsazo.koremana.model.eventbus.CustomEventConnectApp
import listener.ConnectAppListener
import org.greenrobot.eventbus.EventBus
import presenter.ConnectErrorCallback
import presenter.ConnectPresenter
import request.RequestExecutor

class ConnectAppCallback : ConnectAppListener {

    companion object {
        var instance: ConnectAppCallback? = null
    }

    /**
     * Must be set before onConnectSuccess runs, or the registration request is silently skipped.
     */
    var presenter: ConnectPresenter? = null
    var context: Context? = null
    override fun onApiError(app: String?, status: Int?) {
        // A null app name is posted as an empty string.
        EventBus.getDefault().post(CustomEventConnectApp(false, app ?: "", status, null))
    }

    override fun showLoading() {

    }

    override fun hideLoading() {

    }

    override fun onDisconnectSuccess(userInfo: UserDTO?) {

    }

    override fun onError(e: Throwable) {
        ErrorLogger.log(e)
        // Posted with an empty app name and null status, so subscribers tell it apart from API
        // errors only by the throwable.
        EventBus.getDefault().post(CustomEventConnectApp(false, "", null, e))
    }

    override fun onDisconnectFailure() {

    }

    override fun onConnectSuccess(userInfo: UserDTO?) {
        val presenter = this.presenter
        if (presenter != null) {
            RequestExecutor.execute(presenter, RestClient.create().registerMemberLinkedSc(), ConnectErrorCallback(presenter))
        }
        SessionStore.instance.apply {
            saveUserInfo(userInfo)
        }
        EventBus.getDefault().post(CustomEventConnectApp(true, "", null, null))
    }

    override fun onCancelConnect() {

    }
}
