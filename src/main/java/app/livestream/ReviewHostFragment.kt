/*
 * Shows a web stream page in a fragment. onViewCreated unlocks screen rotation, reads the
 * "BUNDLE_DATA" string argument, wires the toolbar's back and refresh buttons, and hands the
 * WebView, a CustomViewChromeClient and a plain WebViewClient to setupWebView. onDestroy pairs
 * with it by restoring portrait orientation and the UI visibility setting before the base class
 * tears down.
 */
package app.livestream

import android.content.pm.ActivityInfo
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.activity.h_2
import app.base.BaseExerciseFragment
import app.click.ClickDispatcher
import app.click.ClickDispatcher2
import jp.co.benesse.stlike.R
import app.common.AppFlags
import app.dialog.CustomViewChromeClient

class ReviewHostFragment : BaseExerciseFragment(R.layout.fragment__live_stream) {
    var dataArgument: String = ""

    override fun onDestroy() {
        activity().applyUiVisibility(false)
        activity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
        super.onDestroy()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Runs the h_2 task on the main looper 500 ms later, so it executes only after
        // onViewCreated has returned.
        Handler(Looper.getMainLooper()).postDelayed(h_2(25, this), 500L)

        activity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
        activity().applyUiVisibility(false)
        arguments?.let {
            // With no arguments or no such key, dataArgument stays empty and that empty string
            // reaches setupWebView.
            dataArgument = it.getString("BUNDLE_DATA", "")
        }

        setupToolbar(requireView().findViewById<LinearLayout>(R.id.scToolbar), "", true)
        val clients = WebViewClient()
        val hostActivity = activity()
        val sc = requireView().findViewById<FrameLayout>(R.id.customView_frame)
        // The chrome client gets the host activity and the customView_frame container, which sits
        // beside the WebView in this layout.
        val chromeClient = CustomViewChromeClient(hostActivity, sc)
        setupWebView(requireView().findViewById<WebView>(R.id.webViewStream), chromeClient, clients, dataArgument)
    }

    /**
     * Binds the toolbar through AppFlags with an empty title and a white background, then attaches
     * ClickDispatcher to the left button and ClickDispatcher2 to the refresh button, which is made
     * visible here; both buttons are looked up in the fragment's view, not in toolbar.
     */
    fun setupToolbar(toolbar: ViewGroup, title: String, showBack: Boolean) {
        AppFlags.bindToolbar(toolbar, "", showBack)
        requireView().findViewById<ImageView>(R.id.btnActionLeft).setOnClickListener(ClickDispatcher(16, this))
        toolbar.setBackgroundColor(Color.WHITE)
        requireView().findViewById<ImageView>(R.id.btnActionRefresh).setVisibility(View.VISIBLE)
        requireView().findViewById<ImageView>(R.id.btnActionRefresh).setOnClickListener(ClickDispatcher2(20, this))
    }

    companion object {
        const val DEFAULT_MODE: Int = 0
    }
}
