package app.contract

/** The settings screen as seen by its member-info and logout presenters. */
interface Callback {
    fun showLoading()
    fun hideLoading()
    fun onError(e: Throwable)
    fun onApiError(message: String?, code: Int?)
    /** Checks the network, then loads the member info again. */
    fun checkConnectionAndLoad()
    /** The session has ended on the server (logout, withdrawal or no session): back to the start. */
    fun onBack()
}
