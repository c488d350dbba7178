package app.progress

import app.listener.LoadingListener

/** Holds whether a sign-in step is still running and tells the screen each change (the splash moves on when it ends). */
class ProgressHelper(private val listener: LoadingListener) {
    var isLoading = false
        private set

    fun setProgressVisible(visible: Boolean) {
        isLoading = visible
        listener.onLoadingChanged(visible)
    }

    fun setLoading(isLoading: Boolean) = setProgressVisible(isLoading)
}
