/*
 * Extends LoadCallbacks with a callback that reports whether loading is in progress.
 */
package app.listener

import app.base.LoadCallbacks

interface LoadingListener: LoadCallbacks {
    fun onLoadingChanged(loading: Boolean)
}
