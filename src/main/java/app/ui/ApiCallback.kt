package app.ui

/** Steps of a logout as the school/year dialog sees them. */
interface ApiCallback {
    fun onLoadingStarted()
    fun onReturnHome()
    fun onApiError(message: String?, errorCode: Int?)
    fun onRetry()
    fun onError(throwable: Throwable)
    fun onComplete()
}
