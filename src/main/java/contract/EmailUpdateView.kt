package contract

import jp.calsazo.koremana.model.EmailStatusResponse

/** The e-mail register screen as its presenter reports to it. */
interface EmailUpdateView {
    fun showLoading()
    fun hideLoading()
    fun onEmailStatus(response: EmailStatusResponse)
    fun onEmailStatusEmpty()
    fun onSaveFailed(code: Int, message: String)
    /** The request failed without an answer from the service. */
    fun showSystemError()
    /** Done: back to the screen that opened it. */
    fun onNavigateBack()
    /** The service refused with [code] and [message]. */
    fun onError(code: Int, message: String)
}
