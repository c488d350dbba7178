package app.contract

/** A screen that shows loading, messages and API errors, and can send the user home. */
interface LoadingView {
    fun showLoading()
    fun hideLoading()
    fun getPageId(): Int
    fun showMessage2(message: String?)
    fun onApiError(message: String?, code: Int?)
    fun onError(e: Throwable)
    fun onUnrecoverableError()
    fun onEmptyState()
    fun navigateHome()
    fun onRefresh2()
}
