package app.contract

/** Steps of a request such as the logout: loading shown/hidden, then success, an API error or a failure, then done. */
interface ApiCallback {
    fun showLoading()
    fun hideLoading()
    fun onDone()
    fun onError(e: Throwable)
    fun onApiError(message: String?, code: Int?)
    fun onSuccess()
}
