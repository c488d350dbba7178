/*
 * Runs the screen where a signed-in user links another account by typing an ID and password, then
 * drives the linking through a chain of login and presenter callbacks. A click checks the input
 * and the network and starts a password login. The normal or secure login callback records the
 * user name and login kind, and the login result stores the tokens. Later callbacks check for
 * duplicates, apply the policy step, load members, link each stored member in turn, and end in a
 * logout request or a "connected" dialog. All steps share the user name, tokens, login kind,
 * policy code, member list and semi-member ID held in fields, so each step relies on the fields
 * the earlier steps set.
 */
package app.account.connect

import android.content.Context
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
import app.address.UpdateInfoFragment
import app.address.UserNameFocusListener
import app.api.RestClient
import app.base.BaseExerciseFragment
import app.prefs.ConfirmDialogListener
import app.prefs.DialogUtils
import app.prefs.SessionStore
import auth.ConnectCallback
import auth.LoginCallback
import com.google.android.material.textfield.TextInputEditText
import util.DateConverter
import db.ContentView
import jp.calsazo.koremana.model.MemberDTO
import jp.calsazo.koremana.model.UserDTO
import jp.calsazo.koremana.model.eventbus.GetDataRegisterMember
import jp.calsazo.koremana.model.eventbus.NavigationEvent
import jp.co.benesse.stlike.R
import selection.SelectLessonFragment
import org.greenrobot.eventbus.EventBus
import org.json.JSONException
import presentation.AccountConnectPresenter
import app.auth.LineLoginHelper
import presentation.PresenterCallback
import request.RequestExecutor
import app.lesson.LessonCallback
import java.security.InvalidAlgorithmParameterException
import java.security.InvalidKeyException
import java.security.NoSuchAlgorithmException
import javax.crypto.BadPaddingException
import javax.crypto.IllegalBlockSizeException
import javax.crypto.NoSuchPaddingException

class ConnectAccountFragment : BaseExerciseFragment(R.layout.connect_account_layout), LoginCallback, ConnectCallback {

    /**
     * Built in onViewCreated, so before that every presenter?.call is skipped.
     */
    private var presenter: AccountConnectPresenter? = null
    private var loginHelper: LineLoginHelper? = null
    /**
     * Set by startLogin: true for the secure-login path. It picks type 2 over 1 in addMemberAuth,
     * connectMemberAccount and fetchMembers, and turns on the policy step and the semi-member
     * link.
     */
    private var isSecondary = false
    /**
     * Recomputed on each member list: true when any listed member has type 2, which blocks the
     * UpdateInfoFragment route in proceedAfterPolicy.
     */
    private var hasConnectedMember = false
    /**
     * Code passed to onSecureLogin; stays null after a normal login, and only the value 0 can lead
     * to UpdateInfoFragment.
     */
    private var policyResult: Int? = null
    /**
     * Read in onDataLoaded from the "SAVE_SEMI_MEMBER_ID" preference; an empty stored string
     * becomes null, and the linking code unwraps it with !!.
     */
    private var semiMemberId: String? = null
    /**
     * Maps view IDs to views found in the current layout; it is emptied when the view is destroyed
     * so a new layout never gets views from the old one.
     */
    private val viewCache = mutableMapOf<Int, View>()

    companion object {
        const val DEFAULT_FLAG = 0

        @JvmStatic
        fun newInstance(): ConnectAccountFragment = ConnectAccountFragment()
    }

    /**
     * Used with matches(), so it accepts exactly one character: an ASCII letter, a digit, or one
     * of the listed symbols (the parentheses count as allowed symbols inside the class). For
     * example "a" and "#" pass, while a space or a full-width character fails.
     */
    private val charFilter =
        Regex("[abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789(!#$%&,\\-./=?@\\[\\]^_{}~)]")
    /**
     * These three start as empty strings, but each click resets the tokens to null, so a failed
     * attempt never reuses tokens from an earlier one.
     */
    private var userName: String? = ""
    private var accessToken: String? = ""
    private var refreshToken: String? = ""
    /**
     * Replaced with the linked accounts in onDataLoaded, filtered there, and then used up one
     * entry at a time by selectNextMember.
     */
    private var members = arrayListOf<MemberDTO>()

    override fun onDestroyView() {
        super.onDestroyView()
        // Runs after super so that the next onViewCreated looks the views up again in the new
        // layout.
        clearCache()
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Both helpers are built with this fragment, which implements LoginCallback and
        // ConnectCallback.
        presenter = AccountConnectPresenter(this)
        loginHelper = LineLoginHelper(this)

        findCachedView(R.id.tvTitle)?.let { (it as TextView).text = getString(R.string.connect_account_label) }
        findCachedView(R.id.btnActionLeft)?.let { (it as ImageView).visibility = View.VISIBLE }
        findCachedView(R.id.viewNoteForAdd)?.let { (it as LinearLayout).visibility = View.VISIBLE }

        findCachedView(R.id.btnActionLeft)?.setOnClickAction { activity?.onBackPressed() }

        context?.let { ctx ->
            findCachedView(R.id.scToolbar)?.let { (it as LinearLayout).setBackgroundColor(ContextCompat.getColor(ctx, R.color.white)) }
            findCachedView(R.id.tvTitle)?.let { (it as TextView).setTextColor(ContextCompat.getColor(ctx, R.color.rgb_25_25_31)) }
        }

        (findCachedView(R.id.viewNote1) as TextView).visibility = View.GONE
        (findCachedView(R.id.viewNote2) as TextView).visibility = View.GONE
        (findCachedView(R.id.btnConnect) as Button).text = getString(R.string.tying)

        // Both inputs get custom focus listeners that receive this fragment; the number arguments
        // are passed as they stand.
        findCachedView(R.id.textInputEditTextUserName)?.let { (it as TextInputEditText).onFocusChangeListener =
            UserNameFocusListener(this@ConnectAccountFragment, 1) }
        findCachedView(R.id.textInputEditTextPassword)?.let { (it as TextInputEditText).onFocusChangeListener =
            PasswordFocusListener(this@ConnectAccountFragment, 0) }

        // Add text change listener to text input edit text user name to enable/disable btn connect accordingly
        findCachedView(R.id.textInputEditTextUserName)?.let {
            (it as TextInputEditText).addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(s: Editable?) {
                    // Every edit of the user name re-evaluates whether the connect button can be
                    // enabled.
                    updateConnectButton(this@ConnectAccountFragment)
                }
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit
            })
        }

        // Add text change listener to text input edit text password to drop invalid or repeated characters
        // and enable/disable btn connect accordingly
        findCachedView(R.id.textInputEditTextPassword)?.let {
            (it as TextInputEditText).addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(s: Editable?) {
                    // selectionStart after the edit is the caret position, so the character just
                    // before it is treated as the one just typed; with the caret at 0, the first
                    // character is checked instead.
                    val editable = s ?: return
                    try {
                        val stringBuilder = StringBuilder()
                        val selEnd = (findCachedView(R.id.textInputEditTextPassword) as TextInputEditText).selectionStart
                        if (editable.isNotEmpty()) {
                            val word = editable[if (selEnd > 0) selEnd - 1 else 0].toString()
                            // A character outside charFilter is deleted. The watcher is detached
                            // during delete because delete would otherwise call afterTextChanged
                            // again from inside itself. Example: "abc" plus a space leaves the
                            // caret at 4, so the text becomes delete(3,4) and then "abc".
                            if (!charFilter.matches(word)) {
                                (findCachedView(R.id.textInputEditTextPassword) as TextInputEditText).removeTextChangedListener(this)
                                editable.delete(if (selEnd > 0) selEnd - 1 else 0, if (selEnd > 0) selEnd else 1)
                                (findCachedView(R.id.textInputEditTextPassword) as TextInputEditText).addTextChangedListener(this)
                            } else if (editable.length > 3) {
                                // Reject the typed character when it appears four times in a row
                                for (x in 0..3) {
                                    // Builds the typed character four times, e.g. "1111", and
                                    // searches the whole text case-sensitively, not only near the
                                    // caret. Example: "a1111" with the caret at 5 deletes index 4,
                                    // leaving "a111".
                                    stringBuilder.append(word)
                                }
                                if (editable.indexOf(stringBuilder.toString(), 0, false) != -1) {
                                    (findCachedView(R.id.textInputEditTextPassword) as TextInputEditText).removeTextChangedListener(this)
                                    editable.delete(if (selEnd > 0) selEnd - 1 else 0, if (selEnd > 0) selEnd else 1)
                                    (findCachedView(R.id.textInputEditTextPassword) as TextInputEditText).addTextChangedListener(this)
                                }
                            }
                        }
                    } catch (ex: Exception) {
                        // Any failure while filtering is printed and swallowed, so the button
                        // state is still refreshed below.
                        ex.printStackTrace()
                    }
                    updateConnectButton(this@ConnectAccountFragment)
                }
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit
            })
        }

        // Set handler event onClick for btn connect
        (findCachedView(R.id.btnConnect) as Button).setOnClickAction {
            var userId = (findCachedView(R.id.textInputEditTextUserName) as TextInputEditText)
                .text
                .toString()
                .trim()

            val password = (findCachedView(R.id.textInputEditTextPassword) as TextInputEditText)
                .text
                .toString()
                .trim()

            // Linking the account that is already signed in is refused with error_connect_acc
            // before any state is reset.
            if (SessionStore.getInstance().getUserId() == userId) {
                DialogUtils.showMessage(contentActivity, context?.resources?.getString(R.string.error_connect_acc) ?: "")
                return@setOnClickAction
            }

            // Clears the results of any earlier attempt so the callbacks of this attempt start
            // from a clean state.
            userName = ""
            isSecondary = false
            accessToken = null
            refreshToken = null
            policyResult = null

            // Hide keyboard
            (findCachedView(R.id.textInputEditTextUserName) as TextInputEditText).clearFocus()
            (findCachedView(R.id.textInputEditTextPassword) as TextInputEditText).clearFocus()
            // contentActivity must be non-null here, or the !! throws.
            contentActivity!!.hideKeyboard(findCachedView(R.id.textInputEditTextUserName) as TextInputEditText)
            contentActivity!!.hideKeyboard(findCachedView(R.id.textInputEditTextPassword) as TextInputEditText)

            //Check network connection
            val connectivityManager = (contentActivity!!
                .getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager)
            val activeNetworkInfo = connectivityManager.activeNetworkInfo

            // Without an active, connected network, only a msg_no_internet dialog is shown and no
            // login is sent.
            if (activeNetworkInfo != null && activeNetworkInfo.isConnected) {
                onEmpty()
                loginHelper?.loginWithPassword(userId, password)
            } else {
                DialogUtils.showDialog(
                        contentActivity,
                        R.string.close_label,
                        getString(R.string.msg_no_internet),
                        ContentView())
            }
        }
    }

    /**
     * Enables the button only when both trimmed fields are non-empty; a password of only spaces
     * keeps it disabled.
     */
    private fun updateConnectButton(fragment: ConnectAccountFragment) {
        val userId = (fragment.findCachedView(R.id.textInputEditTextUserName) as TextInputEditText).text.toString().trim()
        val password = (fragment.findCachedView(R.id.textInputEditTextPassword) as TextInputEditText).text.toString().trim()
        val shouldEnable = userId.isNotEmpty() && password.isNotEmpty()
        (fragment.findCachedView(R.id.btnConnect) as Button).isEnabled = shouldEnable
    }
    /**
     * Looks a view up once and serves later calls from the cache. It returns null when the
     * fragment has no view or the ID is not in it, and such misses are not cached, so a later call
     * tries again.
     */
    fun findCachedView(viewId: Int): View? {
        var cached = viewCache[viewId]
        if (cached == null) {
            cached = view?.findViewById(viewId) ?: return null
            viewCache[viewId] = cached
        }
        return cached
    }

    override fun onNormalLogin() {
        startLogin(false)
    }

    /**
     * Keeps the policy code for proceedAfterPolicy, then starts login as the secondary (type 2)
     * kind.
     */
    override fun onSecureLogin(policyCode: Int) {
        policyResult = policyCode
        startLogin(true)
    }

    override fun onPageSelected(position: Int) {
    }

    /**
     * A null or empty refresh token counts as failure: the password is cleared, msg_login_fail is
     * shown, and the tokens stay null as the click left them. On success all three values are kept
     * and the tokens go to saveTokens.
     */
    override fun onLoginResult(userName: String?, accessToken: String?, refreshToken: String?) {
        if (refreshToken.isNullOrEmpty()) {
            (findCachedView(R.id.textInputEditTextPassword) as TextInputEditText?)?.text?.clear()
            DialogUtils.showMessage(contentActivity, context?.resources?.getString(R.string.msg_login_fail) ?: "")
            onRefresh()
            return
        }

        this.userName = userName
        this.accessToken = accessToken
        this.refreshToken = refreshToken
        loginHelper?.saveTokens(accessToken, refreshToken)
    }

    override fun clearCache() {
        viewCache.clear()
    }

    override fun confirmContinueLogin(message: UserDTO) {
        // With no context no dialog appears. Only confirm continues to checkPolicyThenConnect;
        // cancel ends the flow here.
        context?.let {
            DialogUtils.showConfirmDialog(it, getString(R.string.confirm_continue_login_acc_connect_delete_acc),
                object : ConfirmDialogListener {
                    override fun onConfirm() {
                        checkPolicyThenConnect()
                    }
                    override fun onCancel() = Unit
                })
        }
    }

    override fun onSsoComplete() {
        onRefresh()
        // Connects with the token only if one was stored by a successful onLoginResult.
        accessToken?.let { presenter?.connectWithToken(it) }
    }

    /**
     * A type 1 member is compared with the normalized user name and a type 2 member with the raw
     * name. Example: members [type 2 "x"] and user "y" set hasConnectedMember but no duplicate, so
     * connectMemberAccount runs. A duplicate instead requests members with flag 2, which
     * onDataLoaded treats as finished.
     */
    override fun onMemberListLoaded(members: List<MemberDTO>?) {
        var isDuplicate = false
        this.hasConnectedMember = false
        val normalizedUserName = this.userName?.let { DateConverter.normalize(it) }

        if (members != null) {
            for (member in members) {
                if (member.type == 2) {
                    hasConnectedMember = true
                }

                if (member.type == 1 && member.memberID == normalizedUserName
                    || member.type == 2 && member.memberID == this.userName) {
                    isDuplicate = true
                }
            }
        }

        if (isDuplicate) {
            loadMembers(2)
        } else {
            val checkType = if (this.isSecondary) 2 else 1
            presenter?.connectMemberAccount(1, checkType, this.userName, this.accessToken, true)
        }
    }

    override fun onConnectCancelled() {
    }

    override fun onSsoFailed() {
        DialogUtils.showMessage(contentActivity, context?.resources?.getString(R.string.msg_sso_fail) ?: "")
    }

    override fun onTokenReceived(idToken: String?) {
        // An empty ID token is handled like a failed login; otherwise the profile is requested
        // with it.
        if (idToken.isNullOrEmpty()) {
            (findCachedView(R.id.textInputEditTextPassword) as TextInputEditText?)?.text?.clear()
            DialogUtils.showMessage(contentActivity, context?.resources?.getString(R.string.msg_login_fail) ?: "")
            onRefresh()
        } else {
            loginHelper?.requestProfile(idToken)
        }
    }

    override fun onNextClick() {
        checkPolicyThenConnect()
    }

    override fun onFinishConnect() {
        finishConnection()
    }

    @Throws(
        InvalidAlgorithmParameterException::class, InvalidKeyException::class, NoSuchAlgorithmException::class,
        BadPaddingException::class, IllegalBlockSizeException::class, NoSuchPaddingException::class,
        JSONException::class
    )
    /**
     * A non-null member name reports a system error carrying that name and 460. A null name treats
     * memberId as done and moves on to the next linked member.
     */
    override fun onMemberSelected(memberId: String, memberName: String?) {
        memberName?.let {
            showSystemError(true, it, 460)
        } ?: run {
            selectNextMember(memberId)
        }
    }

    @Throws(
        InvalidAlgorithmParameterException::class, InvalidKeyException::class, NoSuchAlgorithmException::class,
        BadPaddingException::class, IllegalBlockSizeException::class, NoSuchPaddingException::class,
        JSONException::class
    )
    /**
     * Stores the member session only when both the user name and the access token are set. The
     * primary login also saves the user name as the semi-member ID. Flag 2 finishes at once; any
     * other flag goes on with linking.
     */
    override fun onDataLoaded(memberList: List<MemberDTO>?, flag: Int) {
        userName?.let { _userName ->
            accessToken?.let { _accessToken ->
                SessionStore.getInstance().addMemberSession(_userName, _accessToken, refreshToken)
            }
        }

        if (!isSecondary) {
            SessionStore.getInstance().saveSemiMemberId(userName)
        }

        if (flag == 2) {
            finishConnection()
        } else {
            members = SessionStore.getInstance().getLinkedAccounts()
            // An absent or empty stored ID skips linking and goes straight to startConnectFlow.
            semiMemberId = SessionStore.getInstance().store.getString("SAVE_SEMI_MEMBER_ID", "")?.takeIf { it.isNotEmpty() }

            if (semiMemberId == null) {
                startConnectFlow()
            } else {
                // Keeps only members with type 2 and status 1. Example: [A(2,1), B(1,1), C(2,0)]
                // becomes [A].
                val connectedOnly = ArrayList<MemberDTO>()
                for (i in members.indices) {
                    if (members[i].type == 2 && members[i].status == 1) {
                        connectedOnly.add(members[i])
                    }
                }
                members.clear()
                members.addAll(connectedOnly)

                // The secondary path links the account just logged in to the semi member; the
                // primary path starts working through the filtered list.
                if (isSecondary) {
                    accessToken?.let { _accessToken ->
                        userName?.let { _userName ->
                            presenter?.linkMember(semiMemberId!!, _accessToken, _userName)
                        }
                    }
                } else {
                    selectNextMember(null)
                }
            }
        }
    }

    /**
     * Goes to UpdateInfoFragment only when the code is exactly 0, no type 2 member was found, and
     * the access token and user name are both set. refreshToken must then be non-null because of
     * !!. popBackStack before pushFragment swaps this screen for that one. Every other case,
     * including a null code, loads members with flag 1.
     */
    private fun proceedAfterPolicy(policyResult: Int?) {
        if (policyResult != null && policyResult == 0 && !hasConnectedMember) {
            accessToken?.let { token ->
                userName?.let { name ->
                    contentActivity?.popBackStack()
                    contentActivity?.pushFragment(UpdateInfoFragment.newInstance(token, name, refreshToken!!, true, false))
                }
            }
        } else {
            loadMembers(1)
        }
    }

    @Throws(
        InvalidAlgorithmParameterException::class, InvalidKeyException::class, NoSuchAlgorithmException::class,
        BadPaddingException::class, IllegalBlockSizeException::class, NoSuchPaddingException::class,
        JSONException::class
    )
    /**
     * Removes only the first entry whose ID matches the finished one, then links the new head
     * using its stored SSO session token. Example: [A, B] with A done becomes [B] and links B. If
     * B has no stored token, no request is sent from here. An empty list moves on to
     * startConnectFlow.
     */
    private fun selectNextMember(completedMemberId: String?) {
        if (completedMemberId != null) {
            for (i in members.indices) {
                if (members[i].memberID == completedMemberId) {
                    members.removeAt(i)
                    break
                }
            }
        }

        if (members.isNotEmpty()) {
            val next = members.first()
            val token = SessionStore.getInstance().getSSOMemberSessionId(next.memberID)
            if (token != null) {
                presenter?.linkMember(semiMemberId!!, token, next.memberID)
            }
        } else {
            startConnectFlow()
        }
    }

    private fun startConnectFlow() {
        // A secondary login while the connect app is active sends a logout request handled by a
        // PresenterCallback; every other case shows the finished dialog.
        if (isSecondary && SessionStore.getInstance().isConnectAppActive()) {
            presenter?.let {
                RequestExecutor.execute(it, RestClient.RestServiceFactory.get().logout(), PresenterCallback(it))
            }
        } else {
            finishConnection()
        }
    }

    /**
     * A primary login loads members with flag 1 at once. A secondary login first passes the policy
     * step: if IS_SHOW_POLICY is already true it proceeds, otherwise a SelectLessonFragment dialog
     * is shown and only its onConfirm proceeds. Without a fragmentManager nothing happens.
     */
    private fun checkPolicyThenConnect() {
        if (isSecondary) {
            val isPolicyActive = SessionStore.getInstance().store.getBoolean("IS_SHOW_POLICY", false)
            if (isPolicyActive) {
                proceedAfterPolicy(policyResult)
            } else {
                // The policy dialog continues the flow once its agree button is pressed.
                fragmentManager?.let { fm ->
                    val args = Bundle()
                    val lessonFragment = SelectLessonFragment().apply {
                        arguments = args
                        callback = object : LessonCallback {
                            // The dialog's agree button confirms; only that continues the flow.
                            override fun onConfirm() {
                                proceedAfterPolicy(policyResult)
                            }
                        }
                    }
                    lessonFragment.showDialog(fm, SelectLessonFragment::class.java.simpleName)
                }
            }
        } else {
            loadMembers(1)
        }
    }

    /**
     * Each call passes a new empty list, type 2 for secondary or 1 otherwise, and the caller's
     * flag, which onDataLoaded treats as finished when it is 2.
     */
    private fun loadMembers(flag: Int) {
        ArrayList<MemberDTO>().let { emptyList ->
            presenter?.fetchMembers(userName, if (isSecondary) 2 else 1, flag, emptyList, true)
        }
    }

    /**
     * Saves whichever tokens are set and then shows the done dialog. Only its OK button goes back
     * and posts the navigation and member-refresh events; cancel leaves the screen as it is.
     */
    private fun finishConnection() {
        accessToken?.let { SessionStore.getInstance().saveJukuSession(it, false) }
        refreshToken?.let { SessionStore.getInstance().saveAuthId(it, false) }
        DialogUtils.showDialog(context, R.string.ok,
            getString(R.string.add_acc_connected_done),
            object : ConfirmDialogListener {
                override fun onConfirm() {
                    activity?.onBackPressed()
                    EventBus.getDefault().post(NavigationEvent())
                    EventBus.getDefault().post(GetDataRegisterMember())
                }

                override fun onCancel() {}
            })
    }

    /**
     * userName keeps the trimmed input, but addMemberAuth receives the untrimmed user name and
     * password. Example: " abc " is stored as "abc" in the field but passed as " abc ".
     */
    private fun startLogin(isSecond: Boolean) {
        this.userName = (findCachedView(R.id.textInputEditTextUserName) as TextInputEditText)
            .text
            .toString()
            .trim()

        this.isSecondary = isSecond

        SessionStore.getInstance().addMemberAuth(
            (findCachedView(R.id.textInputEditTextUserName) as TextInputEditText)
                .text
                .toString(),
            if (isSecond) 2 else 1,
            (findCachedView(R.id.textInputEditTextPassword) as TextInputEditText)
                .text
                .toString()
        )

        // Check account before connect
        presenter?.checkAccount(userName!!, true)
    }
}
