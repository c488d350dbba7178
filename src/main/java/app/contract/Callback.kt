package app.contract

import request.RequestView

/** The settings screen as seen by its member-info and logout presenters. */
interface Callback : RequestView {
    /** Checks the network, then loads the member info again. */
    fun checkConnectionAndLoad()
    /** The session has ended on the server (logout, withdrawal or no session): back to the start. */
    fun onBack()
}
