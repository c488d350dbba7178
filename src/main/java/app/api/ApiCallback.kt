package app.api

/** Steps of a logout as the splash's review gate sees them. */
interface ApiCallback {
    fun onRefresh()
    fun onFallback()
    fun onSuccess(body: String?, code: Int?)
    fun onEmpty()
    fun onError(th: Throwable)
    fun onFinish()
}
