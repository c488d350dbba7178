/*
 * Shows a server web page about teachers in a WebView, with a loading dialog shared through
 * DialogUtils.dialog. The dialog is shown when loading starts and cancelled when the page finishes
 * or the main frame fails. A failed load, or no connection, shows a confirm dialog whose confirm
 * pops this screen off the back stack. onStop sets AppFlags.wasStopped, and the next onResume then
 * logs in again with the stored credentials, shows notices and clears the flag. onDestroy tells
 * the optional presenter.
 */
package app.teacher

import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.LinearLayout
import android.widget.TextView
import app.api.RestClient
import app.base.BaseExerciseFragment
import app.common.AppFlags
import util.DialogHelper
import app.lesson.LessonCallback
import notice.NoticeMarker
import app.prefs.ConfirmDialogListener
import app.prefs.DialogUtils
import app.prefs.NetworkFlags
import app.prefs.SessionStore
import jp.co.benesse.stlike.R
import login.flow.LoginPresenter

class AboutTeacherFragment : BaseExerciseFragment(R.layout.fragment__about_teacher) {

    /**
     * Set by the caller after newInstance; it is used only in onDestroy.
     */
    var presenter: LessonCallback? = null
    private val NO_ERROR = 0

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        val webView = requireView().findViewById<WebView>(R.id.webView)
        webView.settings.javaScriptEnabled = true
        webView.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                try {
                    // The shared dialog is cancelled and then cleared from the shared slot. Any
                    // exception is only printed, so page handling goes on.
                    val x = DialogUtils.dialog
                    if (x != null) {
                        x.cancel()
                        DialogUtils.dialog = null
                    }
                } catch (ex: Exception) {
                    ex.printStackTrace()
                }
            }

            override fun onReceivedError(
                view: WebView?,
                request: WebResourceRequest?,
                error: WebResourceError?
            ) {
                super.onReceivedError(view, request, error)
                // Failures of subresources such as images or scripts are ignored; only the main
                // frame, or a null request, leads to the error dialog.
                if (request != null && !request.isForMainFrame) {
                    return
                }
                try {
                    val x = DialogUtils.dialog
                    if (x != null) {
                        x.cancel()
                        DialogUtils.dialog = null
                    }
                } catch (ex: Exception) {
                    ex.printStackTrace()
                }
                // getString needs an attached fragment and would throw once it is detached, so the
                // error is dropped here.
                if (!isAdded) {
                    return
                }
                var errorCode = NO_ERROR
                var messageError: String? = null
                if (error != null) {
                    // Only a timeout gets its own message. Any other error leaves messageError
                    // null, and showErrorDialog turns that into the no-internet text.
                    if (error.errorCode == WebViewClient.ERROR_TIMEOUT) {
                        errorCode = WebViewClient.ERROR_TIMEOUT
                        messageError = getString(R.string.msg_timeout_exception)
                    }
                }
                showErrorDialog(messageError)
            }
        }

        // Connectivity is read once here; when it is false, nothing is loaded and the error dialog
        // shows at once.
        if (NetworkFlags.isConnected) {
            webView.loadUrl(RestClient.baseUrl() + "web/teacher-info")
            // WebViewClient callbacks arrive later on the main thread, so this dialog is already
            // up when onPageFinished or onReceivedError cancels it.
            DialogUtils.showLoading(webView.context)
        } else {
            showErrorDialog(null)
        }
    }

    override fun onDestroy() {
        // The presenter is notified before the fragment is torn down; nothing happens when it is
        // unset.
        presenter?.onSettingsRequested(0)
        super.onDestroy()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        DialogHelper.trackScreen(contentActivity, R.string.setting_information_teacher_id, R.string.setting_information_teacher_name)
        // A return from the background leads to a fresh login and a notice check.
        if (AppFlags.wasStopped) {
            val loginPresenter = LoginPresenter()
            loginPresenter.startLogin(
                SessionStore.getInstance().getUserId(),
                SessionStore.getInstance().getPassword(),
                contentActivity,
                context,
                null
            )
            NoticeMarker.showNotice(NoticeMarker(), contentActivity, context)
            // Cleared so that a later resume with no stop in between does not log in again.
            AppFlags.wasStopped = false
        }
    }

    override fun onStop() {
        AppFlags.wasStopped = true
        super.onStop()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val layoutToolBar = requireView().findViewById<LinearLayout>(R.id.scToolbar)
        val title = getString(R.string.text_about_teacher)
        setupToolbar(layoutToolBar, title, true)
    }

    fun setupToolbar(layoutToolBar: ViewGroup?, title: String?, hasBackBtn: Boolean) {
        AppFlags.initToolbar(layoutToolBar, title, hasBackBtn)
        // Throws if the layout has no scToolbar, or the toolbar has no tvTitle.
        layoutToolBar!!.setBackgroundColor(Color.WHITE)
        val tvTitle = layoutToolBar.findViewById<TextView>(R.id.tvTitle)
        tvTitle!!.setTextColor(resources.getColor(R.color.rgb_25_25_31, null))
    }

    fun showErrorDialog(msg: String?) {
        val ctx = context
        var msg = msg
        if (msg == null) {
            msg = getString(R.string.msg_no_internet)
        }
        // Confirm leaves the screen through the activity's back stack when an activity is present;
        // cancel does nothing.
        DialogUtils.showConfirmDialog(ctx, msg, object : ConfirmDialogListener {
            override fun onConfirm() {
                val activity = contentActivity
                if (activity != null) {
                    activity.popBackStack()
                }
            }

            override fun onCancel() {

            }
        }, 4)
    }

    companion object {
        /**
         * Takes no arguments; presenter has to be assigned separately.
         */
        @JvmStatic
        fun newInstance(): AboutTeacherFragment = AboutTeacherFragment()
    }
}
