/*
 * Shows one URL from its arguments in a WebView under the app toolbar. The companion's create
 * packs the URL, flags and two switches into the arguments, and onViewCreated reads them back. It
 * then sets JavaScript and link routing on the WebView and installs backHandler, and only after
 * that loads the page. The toolbar's left button and the back handler both end in close, which
 * pops this fragment from the content activity.
 */
package app.notice

import android.annotation.SuppressLint
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.LinearLayout
import app.base.BaseExerciseFragment
import app.common.AppFlags
import com.evtetec.contentframe.Handlers.VoidCallHandler
import jp.co.benesse.stlike.R

/**
 * A web page inside the app (a notice's link). An app page keeps every link in the view; an outside
 * page opens links to other sites in the browser. With [ARG_BACKSTACK] the back key first goes back in the page history.
 */
class BrowserFragment : BaseExerciseFragment(R.layout.fragment__browser) {
    @SuppressLint("SetJavaScriptEnabled")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val args = requireArguments()
        // A missing URL becomes the empty string rather than null.
        val url = args.getString(ARG_URL).orEmpty()
        val outside = args.getBoolean(ARG_OUTSIDE)
        val withHistory = args.getBoolean(ARG_BACKSTACK)
        AppFlags.initToolbar(view.findViewById<LinearLayout>(R.id.scToolbar), "", true)
        view.findViewById<View>(R.id.btnActionLeft).setOnClickListener { close() }
        val web = view.findViewById<WebView>(R.id.webView)
        // JavaScript is on only for app pages; outside pages load with it off.
        web.settings.javaScriptEnabled = !outside
        web.webViewClient = object : WebViewClient() {
            override fun shouldOverrideUrlLoading(v: WebView, request: WebResourceRequest): Boolean {
                val target = request.url
                // Returning false keeps the link in this WebView. That always happens on app
                // pages, and on outside pages when the link's host equals the host of the first
                // URL. Any other host goes to an ACTION_VIEW intent, and returning true stops the
                // WebView loading it.
                if (!outside || target.host == Uri.parse(url).host) return false
                startActivity(Intent(Intent.ACTION_VIEW, target))
                return true
            }
        }
        backHandler = object : VoidCallHandler {
            override fun execute() {
                // When history is off, or the page has no history, back closes the fragment
                // instead.
                if (withHistory && web.canGoBack()) web.goBack() else close()
            }
        }
        web.loadUrl(if (url.startsWith("//")) "https:$url" else url)
    }

    private fun close() {
        // Nothing happens when the fragment has no content activity.
        contentActivity()?.popFragmentWithTransition()
    }

    companion object {
        private const val ARG_URL = "BUNDLE_DATA"
        private const val ARG_FLAGS = "BUNDLE_DATA_1"
        private const val ARG_OUTSIDE = "BUNDLE_DATA_2"
        private const val ARG_BACKSTACK = "BUNDLE_DATA_3"

        private fun create(url: String, flags: Int, outside: Boolean, addToBackstack: Boolean) = BrowserFragment().apply {
            arguments = Bundle().apply {
                putString(ARG_URL, url)
                putInt(ARG_FLAGS, flags)
                putBoolean(ARG_OUTSIDE, outside)
                putBoolean(ARG_BACKSTACK, addToBackstack)
            }
        }

        /** A page of the app's own content. */
        @JvmStatic fun newInstance(url: String, flags: Int, addToBackstack: Boolean = true) = create(url, flags, false, addToBackstack)

        /** A page of another site. */
        @JvmStatic fun newOutSideInstance(url: String, flags: Int, addToBackstack: Boolean = true) = create(url, flags, true, addToBackstack)
    }
}
