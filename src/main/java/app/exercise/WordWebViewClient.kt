/*
 * Gives the exercise WebView a client whose two error callbacks, the older code-and-URL form and
 * the API 23 request form, do nothing, leaving all other behaviour to the WebViewClient defaults.
 */
package app.exercise

import android.annotation.TargetApi
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient

class WordWebViewClient : WebViewClient() {
    override fun onReceivedError(
        view: WebView,
        errorCode: Int,
        description: String,
        failingUrl: String
    ) {

    }
    @TargetApi(android.os.Build.VERSION_CODES.M)
    override fun onReceivedError(
        view: WebView,
        req: WebResourceRequest,
        error: WebResourceError
    ) {
    }
}
