/*
 * Signs in a further account by username and password, attaches it to the current session and
 * works through a list of accounts to connect, read from fragment arguments. A click on the
 * connect button starts a password login through LineLoginHelper. Its callbacks store token,
 * refreshToken, selectedMemberId and replaceExisting on the fragment. Once the presenter reports
 * data, onDataLoaded saves sessions and removes the handled account from the list. It then either
 * offers to log in to the next account or closes to the home screen. The password field filters
 * its input, and the connect button is enabled only while both fields hold non-blank text.
 */
package app.account.connect

import android.net.ConnectivityManager
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.address.UserNameFocusListener
import app.base.BaseExerciseFragment
import app.home.HomeFragment
import app.prefs.ConfirmDialogListener
import app.prefs.DialogUtils
import app.prefs.SessionStore
import util.DateConverter
import bb.JsonSerializer
import auth.ConnectCallback
import auth.LoginCallback
import com.google.android.material.textfield.TextInputEditText
import com.evtetec.contentframe.ContentActivity
import presentation.AccountConnectPresenter
import app.auth.LineLoginHelper
import jp.calsazo.koremana.model.AccountConnectedDTO
import jp.calsazo.koremana.model.MemberDTO
import jp.calsazo.koremana.model.UserDTO
import jp.co.benesse.stlike.R
import db.ContentView
import java.util.ArrayList

class ConnectAccountFragment2 : BaseExerciseFragment(R.layout.connect_account_layout), LoginCallback, ConnectCallback {

    var connectPresenter: AccountConnectPresenter? = null
    var loginPresenter: LineLoginHelper? = null
    /**
     * Starts as an empty string, not null. onLoginResult overwrites it on a successful login, and
     * accepting the continue prompt resets it to null.
     */
    var selectedMemberId: String? = ""
    /**
     * Set from every login result, including failed ones, and cleared on each connect click.
     * onSsoComplete and onDataLoaded read it.
     */
    var token: String? = null
    var refreshToken: String? = null
    /**
     * Null until a login callback decides it: true from onNormalLogin, false from onSecureLogin.
     * In onDataLoaded it selects which session entries are saved and the auth type, 1 or 2.
     */
    var replaceExisting: Boolean? = null
    /**
     * Accounts still waiting to be connected; onDataLoaded removes each one after it is handled,
     * so the close prompt and the continue prompt depend on what remains.
     */
    var connectedAccount: AccountConnectedDTO? = null
    /**
     * A single-character class of ASCII letters, digits and the listed symbols. It is matched with
     * matches() against a one-character string, so it tests one typed character at a time.
     */
    val allowedCharsPattern = Regex("[abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789(!#\$%&,\\-./=?@\\[\\]^_{}~)]")

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: android.view.View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        connectPresenter = AccountConnectPresenter(this)
        loginPresenter = LineLoginHelper(this)

        // Without arguments connectedAccount stays null. The close button then closes at once, and
        // onDataLoaded always closes the screen afterwards.
        val arguments = getArguments()
        if (arguments != null) {
            val jsonString = arguments.getString("BUNDLE_DATA")
            connectedAccount = JsonSerializer().fromJson<AccountConnectedDTO>(AccountConnectedDTO::class.java, jsonString)
        }

        val titleText = getView()?.findViewById<TextView>(R.id.tvTitle)
        titleText?.setText(getString(R.string.connected_account_label))
        getView()?.findViewById<ImageView>(R.id.btnActionRight)?.setVisibility(View.VISIBLE)
        getView()!!.findViewById<ImageView>(R.id.btnActionRight).setImageResource(R.drawable.btn_header_close)
        getView()!!.findViewById<LinearLayout>(R.id.viewNoteForLogin).setVisibility(View.VISIBLE)

        val closeButton = getView()?.findViewById<ImageView>(R.id.btnActionRight)
        if (closeButton != null) {
            // Closing asks for confirmation only while accounts remain to be connected; with a
            // null or empty list the screen closes at once.
            closeButton.setOnClickAction {
                if (ZERO == ZERO) {
                    val connectedAccounts = connectedAccount?.accountConnected
                    if (connectedAccounts?.isNotEmpty() == true) {
                        val context = getContext()
                        if (context != null) {
                            val confirmMessage = getString(R.string.confirm_close_connect_acc_login)
                            val okButton = getString(R.string.ok)
                            val cancelButton = getString(R.string.label_cancel)
                            DialogUtils.showConfirm(
                                context,
                                confirmMessage,
                                CloseConfirmListener(this@ConnectAccountFragment2),
                                okButton,
                                cancelButton,
                                R.color.brightBlue,
                                2
                            )
                        }
                    } else {
                        closeScreen()
                    }
                }
            }
        }

        val context = getContext()
        if (context != null) {
            val toolbar = getView()?.findViewById<LinearLayout>(R.id.scToolbar)
            if (toolbar != null) {
                toolbar.setBackgroundColor(ContextCompat.getColor(context, R.color.white))
            }
            if (titleText != null) {
                titleText.setTextColor(ContextCompat.getColor(context, R.color.rgb_25_25_31))
            }
        }

        getView()!!.findViewById<Button>(R.id.btnConnect).setText(getString(R.string.login))

        val usernameInput = getView()?.findViewById<TextInputEditText>(R.id.textInputEditTextUserName)
        if (usernameInput != null) {
            usernameInput.setOnFocusChangeListener(UserNameFocusListener(this, 2))
        }

        val passwordInput = getView()?.findViewById<TextInputEditText>(R.id.textInputEditTextPassword)
        if (passwordInput != null) {
            passwordInput.setOnFocusChangeListener(PasswordFocusListener(this, 1))
        }

        if (usernameInput != null) {
            // Each edit of the username re-evaluates whether the connect button may be enabled.
            usernameInput.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
                override fun afterTextChanged(s: Editable?) {
                    updateConnectButton(this@ConnectAccountFragment2)
                }
            })
        }

        val passwordWatcherInput = getView()?.findViewById<TextInputEditText>(R.id.textInputEditTextPassword)
        if (passwordWatcherInput != null) {
            passwordWatcherInput.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

                // Removes the character just typed if it is not allowed or makes a run of four identical characters
                override fun afterTextChanged(s: Editable?) {
                    if (s == null) return

                    try {
                        val builder = StringBuilder()
                        // The cursor comes from the view, not from the Editable, so the checked
                        // character is the one just before the caret wherever it is, not only at
                        // the end.
                        val cursorPos = getView()!!.findViewById<TextInputEditText>(R.id.textInputEditTextPassword).getSelectionStart()

                        if (s.length > 0) {
                            // With the caret at 0 the first character is checked instead, and that
                            // first character (range 0..1) is the one deleted.
                            val charAtCursor = s.get(if (cursorPos > 0) cursorPos - 1 else 0)
                            if (!allowedCharsPattern.matches(charAtCursor.toString())) {
                                // The watcher is detached around the deletion because editing the
                                // Editable would otherwise call afterTextChanged again inside this
                                // call.
                                getView()!!.findViewById<TextInputEditText>(R.id.textInputEditTextPassword).removeTextChangedListener(this)
                                s.delete(if (cursorPos > 0) cursorPos - 1 else 0, if (cursorPos > 0) cursorPos else 1)
                                getView()!!.findViewById<TextInputEditText>(R.id.textInputEditTextPassword).addTextChangedListener(this)
                            } else if (s.length > 3) {
                                var i = 0
                                while (i < 4) {
                                    builder.append(charAtCursor)
                                    i++
                                }
                                val repeatedChars = builder.toString()
                                // The run is searched across the whole text, not only around the
                                // caret. Typing a fourth 'a' into "aaa" (caret 4) finds "aaaa" and
                                // deletes index 3, leaving "aaa".
                                if (s.indexOf(repeatedChars) != -1) {
                                    getView()!!.findViewById<TextInputEditText>(R.id.textInputEditTextPassword).removeTextChangedListener(this)
                                    s.delete(if (cursorPos > 0) cursorPos - 1 else 0, if (cursorPos > 0) cursorPos else 1)
                                    getView()!!.findViewById<TextInputEditText>(R.id.textInputEditTextPassword).addTextChangedListener(this)
                                }
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                    // Runs after filtering, and also after a caught exception, so the button state
                    // always reflects the final text.
                    updateConnectButton(this@ConnectAccountFragment2)
                }
            })
        }

        val connectButton = getView()!!.findViewById<Button>(R.id.btnConnect)
        connectButton.setOnClickAction {
            if (ZERO == ZERO) {
                // Credentials are trimmed before use; the same fields are read untrimmed later in
                // onDataLoaded.
                val username = getView()!!.findViewById<TextInputEditText>(R.id.textInputEditTextUserName).getText().toString().trim()
                val password = getView()!!.findViewById<TextInputEditText>(R.id.textInputEditTextPassword).getText().toString().trim()

                getView()!!.findViewById<TextInputEditText>(R.id.textInputEditTextUserName).clearFocus()
                getView()!!.findViewById<TextInputEditText>(R.id.textInputEditTextPassword).clearFocus()

                getContentActivity().hideKeyboard(getView()!!.findViewById<TextInputEditText>(R.id.textInputEditTextUserName))
                getContentActivity().hideKeyboard(getView()!!.findViewById<TextInputEditText>(R.id.textInputEditTextPassword))

                // Clearing the previous attempt's tokens and mode stops a new login from reusing
                // values from an earlier one.
                token = null
                refreshToken = null
                replaceExisting = null

                // The "connectivity" name is the system connectivity service, so this checks for
                // an active connected network before any login request.
                val connectivityManager = getContentActivity().getSystemService("connectivity") as ConnectivityManager
                val networkInfo = connectivityManager.getActiveNetworkInfo()
                if (networkInfo != null && networkInfo.isConnected()) {
                    // Logging in with the same ID as the current session user is rejected with an
                    // error, and no login request is sent.
                    if (username == SessionStore.getInstance().getUserId()) {
                        DialogUtils.showMessage(
                            getContentActivity(),
                            getContext()?.getResources()?.getString(R.string.error_connect_acc)
                                ?: "",
                            null,
                            12
                        )
                    } else {
                        onEmpty()
                        val helper = loginPresenter
                        if (helper != null) {
                            helper.loginWithPassword(username, password)
                        }
                    }
                } else {
                    val offlineMessage = getString(R.string.msg_no_internet)
                    val flags = ContentView()
                    DialogUtils.showAlert(
                        getContentActivity(),
                        R.string.close_label,
                        offlineMessage,
                        flags
                    )
                }
            }
        }
    }

    /**
     * Opens the home fragment from the right, then finishes the hosting activity.
     */
    fun closeScreen() {
        ContentActivity.launchFromRight(
            getContentActivity(),
            HomeFragment.newInstance(0, false, true, 3)
        )
        val activity = getContentActivity()
        if (activity != null) {
            activity.finish()
        }
    }

    /**
     * Finds the pending account matching selectedMemberId and asks the presenter to connect it
     * with an empty member list.
     */
    fun connectSelectedMember() {
        val memberId = selectedMemberId
        val formattedSelectedMember = if (memberId != null) {
            DateConverter.formatId(memberId)
        } else {
            null
        }

        var selectedConnectedMember: MemberDTO? = null
        val connectedMembers = connectedAccount?.accountConnected
        if (connectedMembers != null) {
            for (member in connectedMembers) {
                // Type-1 entries are compared with the formatted ID and type-2 entries with the
                // raw ID. Other types never match, and when several match the last one wins.
                val isMatchingOfficial = member.type == 1 && member.memberID == formattedSelectedMember
                val isMatchingJukuOrSchool = member.type == 2 && member.memberID == selectedMemberId
                if (isMatchingOfficial || isMatchingJukuOrSchool) {
                    selectedConnectedMember = member
                }
            }
        }

        // If no pending account matches, only an error message is shown and nothing is sent to the
        // presenter.
        if (selectedConnectedMember == null) {
            DialogUtils.showMessage(
                getContentActivity(),
                getString(R.string.connect_acc_error),
                null,
                12
            )
        } else {
            val presenter = connectPresenter
            if (presenter != null) {
                presenter.connect(selectedMemberId, selectedConnectedMember.type, ArrayList<MemberDTO>())
            }
        }
    }

    /**
     * Marks this login as replacing the existing member before connecting; onDataLoaded then saves
     * the semi member ID and auth type 1.
     */
    override fun onNormalLogin() {
        replaceExisting = true
        connectSelectedMember()
    }

    /**
     * Marks this login as not replacing the existing member; onDataLoaded then saves a juku
     * session and auth ID and uses auth type 2.
     */
    override fun onSecureLogin(code: Int) {
        replaceExisting = false
        connectSelectedMember()
    }

    override fun onPageSelected(code: Int) {
    }

    /**
     * A non-empty refresh token means success: the member ID is recorded and both tokens are
     * saved. Otherwise the password is cleared, a failure message shown and the screen refreshed.
     * The tokens are stored on the fragment in both cases.
     */
    override fun onLoginResult(memberId: String?, tokenStr: String?, refreshTokenStr: String?) {
        token = tokenStr
        refreshToken = refreshTokenStr

        if (refreshTokenStr != null && refreshTokenStr.length != 0) {
            selectedMemberId = memberId
            val helper = loginPresenter
            if (helper != null) {
                helper.saveTokens(tokenStr, refreshTokenStr)
            }
        } else {
            val passwordInput = getView()?.findViewById<TextInputEditText>(R.id.textInputEditTextPassword)
            if (passwordInput != null) {
                val text = passwordInput.getText()
                if (text != null) {
                    text.clear()
                }
            }

            DialogUtils.showMessage(
                getContentActivity(),
                getContext()?.getResources()?.getString(R.string.msg_login_fail) ?: "",
                null,
                12
            )

            onRefresh()
        }
    }

    /**
     * Connects with the token stored from the last login result; if that token is null nothing is
     * sent.
     */
    override fun onSsoComplete() {
        onRefresh()
        val currentToken = token
        if (currentToken != null) {
            val presenter = connectPresenter
            if (presenter != null) {
                presenter.connect(currentToken)
            }
        }
    }

    override fun confirmContinueLogin(user: UserDTO) {
    }

    override fun onMemberListLoaded(members: List<MemberDTO>?) {
    }

    override fun onConnectCancelled() {
    }

    override fun onSsoFailed() {
        DialogUtils.showMessage(
            getContentActivity(),
            getContext()?.getResources()?.getString(R.string.msg_sso_fail) ?: "",
            null,
            12
        )
    }

    /**
     * A non-empty code leads to a profile request through the login helper; an empty or null code
     * is handled like a failed login.
     */
    override fun onTokenReceived(messageCode: String?) {
        if (messageCode != null && messageCode.length != 0) {
            val helper = loginPresenter
            if (helper != null) {
                helper.requestProfile(messageCode)
            }
        } else {
            val passwordInput = getView()?.findViewById<TextInputEditText>(R.id.textInputEditTextPassword)
            if (passwordInput != null) {
                val text = passwordInput.getText()
                if (text != null) {
                    text.clear()
                }
            }

            DialogUtils.showMessage(
                getContentActivity(),
                getContext()?.getResources()?.getString(R.string.msg_login_fail) ?: "",
                null,
                12
            )

            onRefresh()
        }
    }

    override fun onFinishConnect() {
    }

    override fun onNextClick() {
    }

    override fun onMemberSelected(memberID: String, cookie: String?) {
    }

    /**
     * Persists the new login, removes the connected account from the pending list and decides
     * between prompting for the next account and closing.
     */
    override fun onDataLoaded(members: List<MemberDTO>?, ucoMemberId: Int) {
        val memberId = selectedMemberId
        if (memberId != null) {
            val currentToken = token
            if (currentToken != null) {
                // A member session is added only when both the member ID and the token are
                // present; the refresh token may be null.
                SessionStore.getInstance().addMemberSession(
                    memberId,
                    currentToken,
                    refreshToken
                )
            }
        }

        // Only an explicit true counts as replacing; null is handled like false.
        if (replaceExisting == true) {
            SessionStore.getInstance().saveSemiMemberId(selectedMemberId)
        } else {
            val currentToken = token
            if (currentToken != null) {
                SessionStore.getInstance().saveJukuSession(currentToken, false)
            }
            val currentRefreshToken = refreshToken
            if (currentRefreshToken != null) {
                SessionStore.getInstance().saveAuthId(currentRefreshToken, false)
            }
        }

        val store = SessionStore.getInstance()
        // The field text is stored as shown, without trimming.
        val userName = getView()!!.findViewById<TextInputEditText>(R.id.textInputEditTextUserName).getText().toString()
        val password = getView()!!.findViewById<TextInputEditText>(R.id.textInputEditTextPassword).getText().toString()
        // Example: after onSecureLogin, replaceExisting is false, so the credentials are stored
        // with auth type 2.
        val authType = if (replaceExisting == true) 1 else 2
        store.addMemberAuth(userName, authType, password)

        val currentMemberId = selectedMemberId
        val formattedId = if (currentMemberId != null) {
            DateConverter.formatId(currentMemberId)
        } else {
            null
        }

        // Uses the same matching rule as connectSelectedMember, again keeping the last matching
        // index; -1 means no entry matched.
        var removeIndex = -1
        var listIterationIndex = 0
        val connectedMembers = connectedAccount?.accountConnected
        if (connectedMembers != null) {
            for (member in connectedMembers) {
                val currentIndex = listIterationIndex++
                val matchesOfficial = member.type == 1 && member.memberID == formattedId
                val matchesJukuOrSchool = member.type == 2 && member.memberID == selectedMemberId
                if (matchesOfficial || matchesJukuOrSchool) {
                    removeIndex = currentIndex
                }
            }
        }

        // At most one entry is removed per call, so duplicate matches leave the other copies in
        // the list.
        if (removeIndex != -1 && connectedAccount != null) {
            val currentList = connectedAccount?.accountConnected
            if (currentList != null) {
                currentList.removeAt(removeIndex)
            }
        }

        val hasRemainingAccounts = connectedAccount != null
        val remainingList = connectedAccount?.accountConnected
        val isRemainingListNotEmpty = remainingList != null && remainingList.isNotEmpty()

        // Offer to log in to the next connected account while any remain
        if (hasRemainingAccounts && isRemainingListNotEmpty) {
            val context = getContext()
            if (context != null) {
                val confirmMessage = getString(R.string.confirm_continue_login_acc_connect)
                val yesButton = getString(R.string.yes)
                val noButton = getString(R.string.no)

                DialogUtils.showConfirm(
                    context,
                    confirmMessage,
                    object : ConfirmDialogListener {
                        override fun onConfirm() {
                            // Accepting resets the member ID and both fields and disables the
                            // button. The text watchers re-enable it once both fields hold text
                            // again.
                            selectedMemberId = null
                            getView()!!.findViewById<TextInputEditText>(R.id.textInputEditTextUserName)
                                .setText(DateConverter.formatText(""))
                            getView()!!.findViewById<TextInputEditText>(R.id.textInputEditTextPassword)
                                .setText(DateConverter.formatText(""))
                            getView()!!.findViewById<Button>(R.id.btnConnect).setEnabled(false)
                        }

                        // Declining the next login closes the screen.
                        override fun onCancel() {
                            if (ZERO == ZERO) {
                                closeScreen()
                            }
                        }
                    },
                    yesButton,
                    noButton,
                    R.color.brightBlue,
                    2
                )
            }
        } else {
            closeScreen()
        }
    }

    companion object {
        const val ZERO = 0

        /**
         * Enables the button only when both trimmed fields are non-empty; a password of only
         * spaces leaves it disabled.
         */
        fun updateConnectButton(fragment: ConnectAccountFragment2) {
            val username = fragment.getView()!!.findViewById<TextInputEditText>(R.id.textInputEditTextUserName).getText().toString().trim()
            val password = fragment.getView()!!.findViewById<TextInputEditText>(R.id.textInputEditTextPassword).getText().toString().trim()
            val enabled = username.length > 0 && password.length > 0
            fragment.getView()!!.findViewById<Button>(R.id.btnConnect).setEnabled(enabled)
        }
    }
}
