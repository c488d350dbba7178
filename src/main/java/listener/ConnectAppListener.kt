package listener

import jp.calsazo.koremana.model.UserDTO

/** What the app-link presenter reports: to the settings page, or to the return link handler. */
interface ConnectAppListener {
    fun showLoading()
    fun hideLoading()
    fun onError(e: Throwable)
    /** The server answered with another code than 200. */
    fun onApiError(message: String?, code: Int?)
    fun onConnectSuccess(userInfo: UserDTO?)
    fun onDisconnectSuccess(userInfo: UserDTO?)
    fun onDisconnectFailure()
    /** The return link carried no user key. */
    fun onCancelConnect()
}
