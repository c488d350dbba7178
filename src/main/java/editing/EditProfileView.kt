package editing

import jp.calsazo.koremana.model.EmailStatusResponse

/** The profile edit form as ProfileUpdater (e-mail and notice requests) reports to it. */
interface EditProfileView {
    fun showLoading()
    fun hideLoading()
    /** The SC status of the member's e-mail; null when it could not be read. */
    fun onEmailStatusReturned(response: EmailStatusResponse?)
    /** The new e-mail address was accepted. */
    fun onEmailUpdated()
    fun onEmailSendFailed(errorCode: Int, message: String)
    fun onEmailResponseError(errorCode: Int, message: String)
    fun onSystemError()
    /** Everything was saved: leave the form. */
    fun onBackRequested()
}
