package app.api

/** What LineLoginHelper reports to the splash while it signs the stored members in at the sign-in service. */
interface ConnectCallback {
    /** A password sign-in ended: session id and auth id, or empty values when it failed. */
    fun onLoginInput(memberNo: String?, loginId: String?, loginPassword: String?)
    /** The session held by [userName] should be checked again. */
    fun onUserVerify(userName: String?)
    /** The session and auth id given through onLoginInput are confirmed: store them. */
    fun onSaveAuth()
    /** A stored session is still valid at the sign-in service. */
    fun onLoginSuccess()
    fun clearCache()
}
