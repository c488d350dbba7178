/*
 * Loading-lifecycle callbacks; every method defaults to a no-op, so implementers override only
 * what they need.
 */
package app.base

interface LoadCallbacks {
    fun onLoading() {}
    fun onSuccess(data: String?, status : Int?) {}
    fun onEmpty() {}
    fun onRefresh() {}
    fun onComplete() {}
    fun onError2(t: Throwable) {}
    object ErrorLogger {
        fun log(t: Throwable) {
            t.printStackTrace()
        }
    }
}
