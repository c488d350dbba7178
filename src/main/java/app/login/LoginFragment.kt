/*
 * Runs the password sign-in screen. submit checks the two fields, keeps the id and password, and
 * hands them to LineLoginHelper, which answers through onLoginResult or onError. A successful
 * result writes the member, session and auth values to SessionStore, then launches SplashFragment
 * in a content activity and finishes the current one. An argument can put the screen in LINE mode,
 * which opens a confirm dialog as soon as the view is built.
 */
package app.login

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Base64
import android.view.View
import android.widget.EditText
import android.widget.TextView
import app.auth.LineLoginHelper
import app.base.BaseExerciseFragment
import app.click.ClickDispatcher2
import app.prefs.ConfirmDialogListener
import app.prefs.DialogUtils
import app.prefs.SessionStore
import app.splash.SplashFragment
import com.evtetec.contentframe.ContentActivity
import jp.co.benesse.stlike.R

/**
 * The login screen: id and password are checked at the sign-in service; on success the member and its
 * session are stored and the splash signs the app in with that session. A LINE-login entry asks first.
 */
class LoginFragment : BaseExerciseFragment(R.layout.fragment__login), auth.ConnectCallback {
    private var helper: LineLoginHelper? = null
    private var loginId: String? = null
    private var password: String? = null
    var mode = defaultMode

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        helper = LineLoginHelper(this)
        val args = arguments
        // A missing argument or false gives defaultMode. Only an explicit true sets MODE_LINE.
        mode = if (args?.getBoolean(ARG_LINE_LOGIN) == true) MODE_LINE else defaultMode
        args?.getString(ARG_LOGIN_ID)?.let { view.findViewById<EditText>(R.id.edtLoginId).setText(it) }
        setOnClickAction(view.findViewById(R.id.btnLogin)) { submit() }
        view.findViewById<TextView>(R.id.btnLineLogin).setOnClickListener(ClickDispatcher2(19, this))
        view.findViewById<TextView>(R.id.tvLoginHelp).setOnClickListener(ClickDispatcher2(2, this))
        if (mode == MODE_LINE) showLineConnectDialog()
    }

    private fun submit() {
        val v = view ?: return
        // The id is trimmed and the password is not, so spaces around a password are sent as
        // typed.
        val id = v.findViewById<EditText>(R.id.edtLoginId).text.toString().trim()
        val pw = v.findViewById<EditText>(R.id.edtPassword).text.toString()
        clearInputFocus()
        // If either field is empty, the error text appears and nothing is sent. For example, the
        // id "  " trims to empty.
        if (id.isEmpty() || pw.isEmpty()) {
            v.findViewById<TextView>(R.id.tvLoginError).apply {
                text = getString(R.string.login_error_empty)
                visibility = View.VISIBLE
            }
            return
        }
        v.findViewById<TextView>(R.id.tvLoginError).visibility = View.GONE
        // These must be set before the helper call, because onLoginResult returns at once when
        // loginId is null and stores this password.
        loginId = id
        password = pw
        showLoading()
        helper?.loginWithPassword(id, pw)
    }

    override fun onLoginResult(memberId: String?, authId: String?, error: String?) {
        val id = loginId ?: return
        // Both values must be non-empty for success. authId "a" with an empty error takes the
        // failure path, which clears only the password field.
        if (authId.isNullOrEmpty() || error.isNullOrEmpty()) {
            view?.findViewById<EditText>(R.id.edtPassword)?.text?.clear()
            DialogUtils.showMessage(context, getString(R.string.msg_login_fail))
            return
        }
        val store = SessionStore.getInstance()
        // Every store call uses the id and password kept by submit, not the text now in the
        // fields.
        store.addMemberAuth(id, 1, password.orEmpty())
        store.saveUserId(id)
        // Base64.DEFAULT adds a trailing newline to the encoded text.
        store.store.putString("password", Base64.encodeToString(password.orEmpty().toByteArray(), Base64.DEFAULT))
        store.addMemberSession(id, authId, error)
        store.setSessionId(authId)
        store.saveAuthId(error, false)
        // The splash starts before this activity finishes, so a screen is always in front.
        ContentActivity.launch(currentActivity(), SplashFragment())
        currentActivity()?.finish()
    }

    override fun onError(throwable: Throwable) {
        // The spinner is hidden before the base class handles the error.
        hideLoading()
        super.onError(throwable)
    }

    fun clearInputFocus() {
        val v = view ?: return
        v.findViewById<EditText>(R.id.edtLoginId).clearFocus()
        v.findViewById<EditText>(R.id.edtPassword).clearFocus()
        contentActivity()?.hideKeyboard(v)
    }

    /** Asks before leaving for the LINE sign-in page of the sign-in service. */
    fun showLineConnectDialog() {
        DialogUtils.showConfirm(currentActivity(), getString(R.string.login_line_dialog_title),
            getString(R.string.login_line_dialog_body), getString(R.string.login_line_button), object : ConfirmDialogListener {
                override fun onConfirm() {
                    startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(LineLoginHelper.url("line"))))
                }

                override fun onCancel() {
                    // Cancel only drops back to defaultMode. Confirm leaves the mode as it is
                    // while the browser opens.
                    mode = defaultMode
                }
            })
    }

    override fun onDestroyView() {
        // The helper's work is cancelled together with the view, before the base class tears down.
        helper?.cancel()
        super.onDestroyView()
    }

    companion object {
        @JvmField val defaultMode = 0
        const val MODE_LINE = 1
        private const val ARG_LINE_LOGIN = "BUNDLE_DATA"
        private const val ARG_MEMBER_NO = "BUNDLE_DATA_1"
        private const val ARG_LOGIN_ID = "BUNDLE_DATA_2"

        @JvmStatic @JvmOverloads
        fun newInstance(isLineLogin: Boolean = false, memberNo: String? = null, loginId: String? = null) = LoginFragment().apply {
            arguments = Bundle().apply {
                putBoolean(ARG_LINE_LOGIN, isLineLogin)
                putString(ARG_MEMBER_NO, memberNo)
                putString(ARG_LOGIN_ID, loginId)
            }
        }
    }
}
