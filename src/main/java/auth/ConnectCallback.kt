package auth

/** Results of the membership sign-in (LineLoginHelper) for the screen or presenter that started it. */
interface ConnectCallback {
    /** A sign-in answered: an empty [refreshToken] means it failed. */
    fun onLoginResult(memberId: String?, accessToken: String?, refreshToken: String?)
    fun showLoading()
    fun hideLoading()
    fun onError(e: Throwable)
    /** The tokens of a sign-in were stored (saveTokens). */
    fun onSsoComplete() {}
    fun onSsoFailed() {}
    /** A one-time token arrived; empty means the sign-in failed. */
    fun onTokenReceived(idToken: String?) {}
    /** The whole sign-in finished. */
    fun onConnectSuccess() {}
}
