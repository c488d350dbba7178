package listener

import jp.calsazo.koremana.model.UserDTO
import request.RequestView

/** What the app-link presenter reports: to the settings page, or to the return link handler. */
interface ConnectAppListener : RequestView {
    fun onConnectSuccess(userInfo: UserDTO?)
    fun onDisconnectSuccess(userInfo: UserDTO?)
    fun onDisconnectFailure()
    /** The return link carried no user key. */
    fun onCancelConnect()
}
