/*
 * Runs the splash screen's login sequence and picks the next screen from the callbacks of the
 * presenter, LineLoginHelper and progress helper that it creates in onViewCreated. onUserLoaded
 * fills the authMembers queue. proceedAfterLogin takes one entry at a time, resolves its stored
 * MemberAuth and starts a password login, and later callbacks re-enter it until the queue is
 * empty. switchSessionIfNeeded removes linked-account records when the member being processed
 * differs from the stored user ID, and its result decides whether several callbacks continue the
 * queue. Each exit opens LoginFragment, UpdateInfoFragment or HomeFragment in a ContentActivity
 * and finishes the current activity.
 */
package app.splash

import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Base64
import android.view.View
import android.view.WindowManager
import app.address.UpdateInfoFragment
import app.api.ConnectCallback
import app.auth.LineLoginHelper
import app.base.BaseExerciseFragment
import app.callback.SplashLoginListener
import app.home.HomeFragment
import app.listener.LoadingListener
import app.login.LoginFragment
import app.prefs.ConfirmDialogListener
import app.prefs.DialogUtils
import app.prefs.SessionStore
import app.presenter.LoginPresenter
import app.progress.ProgressHelper
import util.DateConverter
import com.evtetec.contentframe.ContentActivity
import java.nio.charset.Charset
import jp.calsazo.koremana.model.AuthMemberDTO
import jp.calsazo.koremana.model.MemberAuth
import jp.calsazo.koremana.model.UserDTO
import jp.calsazo.koremana.model.VersionDTO
import jp.co.benesse.stlike.R

class SplashFragment : BaseExerciseFragment(
    R.layout.fragment__splash
), SplashLoginListener, LoadingListener, ConnectCallback {

    /*
        オーバーライドメソッド
    */
    override fun onGoToMain() {
        // goToMainScreen clears session data and opens LoginFragment, not a home screen.
        goToMainScreen()
    }

    override fun onCheckLogin() {
        // The next queued member is tried only when switchSessionIfNeeded reports that the current
        // member differs from the stored user ID; otherwise nothing happens.
        if (switchSessionIfNeeded()) proceedAfterLogin()
    }

    // ログイン処理の状態に応じて遷移先を決定
    override fun onLoadingChanged(loading: Boolean) {
        val processInfo = SessionStore.getInstance().loginProcess
        // Only a stored login process with screenCode 1 and status 1 leads to UpdateInfoFragment;
        // a null process or any other pair of values opens HomeFragment.
        val dist = if (processInfo != null
            && processInfo.screenCode == 1
            && processInfo.status == 1) {
            UpdateInfoFragment.newInstance(processInfo.sessionID, processInfo.memberID, processInfo.authID, false, false)
        } else {
            // tabIndex stays null when the fragment had no arguments, so tab 0 is used; startApp
            // is then true.
            HomeFragment.newInstance(tabIndex ?: 0, openReview = startApp)
        }
        ContentActivity.launchFromRight(currentActivity(), dist)
        // Finishing the hosting activity after the launch keeps Back from returning to the splash
        // screen.
        currentActivity()?.finish()
    }

    override fun onRetryLogin() {
        // Repeats the per-member login for the member that proceedAfterLogin last took from the
        // queue; the !! throws if no member has been taken yet.
        loginPresenter?.loginAs(memberType = currentMemberAuth!!.memberType, memberId = currentMemberAuth!!.memberID)
    }

    override fun onSessionCheck() {
        // Only when the current member matches the stored user ID and no type-1 account is linked
        // are login data cleared and LoginFragment opened; every other case continues the queue.
        if (!switchSessionIfNeeded()) {
            if (!SessionStore.getInstance().isType1AccountLinked) {
                SessionStore.getInstance().clearLoginData()

                // move to Login Screen
                ContentActivity.launch(requireContext(), LoginFragment.newInstance())
                currentActivity()?.finish()
                // The return keeps proceedAfterLogin from running after the activity has been
                // finished.
                return
            }
        }

        proceedAfterLogin()
    }

    override fun onLoginInput(memberNo: String?, loginId: String?, loginPassword: String?) {
        // A null or empty password skips the account login and continues the queue in the same way
        // as onCheckLogin.
        if (!loginPassword.isNullOrEmpty()) {
            this.memberNo = memberNo
            this.loginId = loginId
            this.loginPassword = loginPassword
            // userName and password repeat loginId and loginPassword because onSaveAuth and
            // onOpenLogin read those two fields.
            this.userName = loginId
            this.password = loginPassword
            authFlow?.loginWithAccount(loginId, loginPassword)
        } else if (switchSessionIfNeeded()) {
            proceedAfterLogin()
        }
    }

    override fun onUserVerify(userName: String?) {
        if (!userName.isNullOrEmpty()) authFlow?.verifyUser(userName)
        else if (switchSessionIfNeeded()) proceedAfterLogin()
    }

    override fun onVersionCheck(versionDTO: VersionDTO) {
        // Set in onDestroy, this flag stops a late result from showing a dialog or scheduling work
        // for a destroyed fragment.
        if (destroyed) return

        val targetRemoteVersion = parseVersionCode(versionDTO.androidVersion.orEmpty())

        // Compares against "1.6.0": for example, remote "1.10.0" gives parts [1,10,0], and 10 > 6
        // shows the update dialog. Remote "1.6" pads to [1,6,0], is equal and continues, and a
        // null link becomes "" and gives [0], which is older.
        if (isRemoteNewer("1.6.0", versionDTO.androidVersion.orEmpty())) {
            val x = SplashFragment@this

            val dialogTitle  = resources.getString(R.string.title_popup_update)
            val dialogBody   = resources.getString(R.string.detail_popup_update)
            val confirmLabel = resources.getString(R.string.button_popup_update)

            // 更新されていない場合、強制更新ダイアログ
            val prompt = object : ConfirmDialogListener {
                override fun onCancel() {}

                override fun onConfirm() {
                    val localPkg = x.currentActivity()!!.packageName
                    val fallbackUri = targetRemoteVersion.let { versionCode ->
                        "market://details?id=${localPkg}"
                    }
                    x.openStore(localPkg, versionDTO.androidStoreLink ?: fallbackUri, versionDTO.androidStoreLink)
                }
            }

            DialogUtils.showConfirm(currentActivity(), dialogTitle, dialogBody, confirmLabel, prompt)
        } else {
            // With no newer version, queue processing starts one second later on the main thread.
            Handler(Looper.getMainLooper()).postDelayed({ proceedAfterLogin() }, 1000)
        }
    }

    override fun onUserLoaded(userDTO: UserDTO) {
        // An isExpired value of 1 marks an SSO login; once the queue empties, proceedAfterLogin
        // uses it to show the SSO failure message unless onSaveAuth has already run.
        ssoLogin = userDTO.isExpired == 1;

        SessionStore.getInstance().saveUserInfo(userDTO)
        SessionStore.getInstance().token = userDTO.accessToken
        // Clearing first makes a repeated user load replace the queue rather than append to it.
        authMembers.clear()

        // Merge loggedInMembers and authMembers lists
        authMembers.addAll(userDTO.loggedInMembers + userDTO.authMembers)

        // Add current user if authMembers is empty
        if (authMembers.isEmpty()) {
            // memberType defaults to 1. Type 1 is keyed by the SHA-256 of the user ID and other
            // types by the raw ID, which matches the check that proceedAfterLogin makes for type
            // 1.
            val memberType = SessionStore.getInstance().userInfo.memberType ?: 1
            val memberId = if (memberType == 1)
                DateConverter.sha256(SessionStore.getInstance().userId) else SessionStore.getInstance().userId
            authMembers.add(AuthMemberDTO(memberId, memberType))
        }

        if (authMembers.isNotEmpty()) {
            // A type of 1 starts the per-member logins; a null or any other type goes through
            // goToMainScreen.
            if (userDTO.type != null && userDTO.type == 1) {
                proceedAfterLogin()
            } else {
                goToMainScreen()
            }
        } else {
            viewController?.setProgressVisible(false)
        }
    }

    override fun onSaveAuth() {
        // Setting this suppresses the SSO failure message when the queue later runs out.
        ssoDialogShown = true
        // Needs a current member ID and a userName set by onLoginInput; either being null throws.
        SessionStore.getInstance().addMemberSession(currentMemberAuth?.memberID!!, userName!!, password)
        if (currentMemberAuth?.memberID == SessionStore.getInstance().userId) {
            SessionStore.getInstance().setSessionId(userName!!)
        }
        // 連携メンバーと一致する場合はセッションと認証IDを保存
        if (SessionStore.getInstance().type2LinkedMember?.memberID == currentMemberAuth?.memberID
            && currentMemberAuth?.memberID != null && userName != null && password != null) {
            SessionStore.getInstance().saveJukuSession(userName!!, true)
            SessionStore.getInstance().saveAuthId(password!!, true)
        }
        proceedAfterLogin()
    }

    override fun onLoginSuccess() {
        // Without a current member, a success does nothing.
        if (currentMemberAuth != null) {
            SessionStore.getInstance().saveSemiMemberId(currentMemberAuth!!.memberID)
            loginPresenter?.loginAs(memberType = currentMemberAuth!!.memberType, memberId = currentMemberAuth!!.memberID)
        }
    }

    override fun onOpenLogin() {
        // Ignored until onLoginInput has set a userName.
        userName?.let { loginPresenter?.loginById(it) }
    }

    override fun onLoginScreen() {
        // Passes the entered memberNo and loginId on to the login screen.
        ContentActivity.launch(currentActivity(), LoginFragment.newInstance(true, memberNo, loginId))
        currentActivity()?.finish()
    }

    override fun onReloginCheck() {
        if (switchSessionIfNeeded()) proceedAfterLogin()
    }

    /**
     * Called from onDestroyView, so cached request data is dropped along with the view.
     */
    override fun clearCache() { requestCache.clear() }

    /*
        生成
    */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // FLAG_LAYOUT_NO_LIMITS lets the layout extend behind the system bars.
        currentActivity()?.window?.setFlags(
            WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
            WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Each helper is given this fragment as its callback target.
        loginPresenter = LoginPresenter(this)
        authFlow = LineLoginHelper(this)
        viewController = ProgressHelper(this)
        arguments?.let {
            // A bundle without these keys gives tab 0 and a startApp of false, unlike a missing
            // bundle, which leaves null and true.
            tabIndex = it.getInt("BUNDLE_DATA_TAB_INDEX", defaultTabIndex)
            startApp = it.getBoolean("BUNDLE_DATA_START_APP", false)
        }
        setupStatusBar()
    }
    override fun onResume() {
        super.onResume()
        // Each resume schedules removal of the stored account ID one second later.
        Handler(Looper.getMainLooper()).postDelayed({
            SessionStore.getInstance().store.removeAccountID()
        }, 1000)
    }
    override fun onStop() {
        // Exceptions from dismiss are printed and ignored, so super.onStop still runs.
        try {
            DialogUtils.currentDialog?.dismiss()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        super.onStop()
    }
    override fun onDestroyView() {
        super.onDestroyView()
        clearCache()
    }

    override fun onDestroy() {
        // Set before super.onDestroy so that onVersionCheck results arriving later see it.
        destroyed = true
        super.onDestroy()
    }

    fun proceedAfterLogin() {
        if (authMembers.isNotEmpty()) {
            // Looks up the stored credentials for the first queued member by its type and ID.
            currentMemberAuth = SessionStore.getInstance().findMemberAuth(authMembers[0].type, authMembers[0].memberID)
            /// SessionStore/authidに変換前のメールアドレスがあるか確認して直接MemberAuthを作成
            if (currentMemberAuth == null && authMembers[0].type == 1) {
                val userId = SessionStore.getInstance().userId
                val pw = SessionStore.getInstance().store.prefs.getString("password", "") ?: ""
                if (authMembers[0].memberID == DateConverter.sha256(userId)) {
                    currentMemberAuth = MemberAuth(
                        1,
                        userId,
                        DateConverter.sha256(userId),
                        pw
                    )
                }
            }
            // The entry is removed before the login starts, so each member is tried at most once
            // per queue fill, and the recursion below ends when the list is empty.
            authMembers.removeAt(0)

            if (currentMemberAuth == null) {
                // With no credentials for this member, processing moves straight to the next
                // entry.
                proceedAfterLogin()
            } else {
                // userName and password are reset before each per-member login; only later input
                // sets them again.
                userName = null
                password = null
                // The stored password is Base64 text, decoded as UTF-8 before it is passed on.
                authFlow?.loginWithPassword(
                    currentMemberAuth!!.memberID,
                    String(Base64.decode(currentMemberAuth!!.password, Base64.DEFAULT), Charset.forName("UTF-8"))
                )
            }
        } else {
            // An empty queue shows the SSO failure message only for an SSO login with no saved
            // session; closing it runs goToMainScreen. Otherwise the progress indicator is only
            // hidden and the splash screen stays.
            if (ssoLogin && !ssoDialogShown) {
                DialogUtils.showMessage(
                    currentActivity(),
                    currentActivity()?.resources?.getString(R.string.msg_sso_fail) ?: "",
                    "",
                    DialogCloseCallback(this))
            } else {
                viewController?.setProgressVisible(false)
            }
        }
    }

    private fun setupStatusBar() {
        // LIGHT_STATUS_BAR draws dark icons so they stay visible on the white bar.
        currentActivity()?.window?.statusBarColor = Color.WHITE
        currentActivity()?.window?.decorView?.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
    }

    fun goToMainScreen() {
        // With no attached activity nothing happens, and session data are kept.
        if (currentActivity() != null) {
            SessionStore.getInstance().clearSessionData()
            ContentActivity.launch(currentActivity(), LoginFragment.newInstance())
            currentActivity()?.finish()
        }
    }

    fun switchSessionIfNeeded(): Boolean {
        // 現在のログインIDがSessionStoreの最初にセーブされているIDと異なるかどうかを確認
        if (currentMemberAuth?.memberID != SessionStore.getInstance().userId) {
            val sessionIdFirstBegin = SessionStore.getInstance().jukuSessionFirst
            // list<MemberSessionData>の中から最初の施設ユーザーIDと紐づいている emailを取得
            val memberSessionList = SessionStore.getInstance().memberSessions
            var emailFirstBegin: String? = null
            // If several sessions match the first juku session, the last match wins.
            for (i in memberSessionList.indices) {
                if (memberSessionList[i].sessionID == sessionIdFirstBegin) emailFirstBegin =
                    memberSessionList[i].memberID
            }

            // When there is no current member and no match, both sides are null, and the
            // first-juku keys are removed too.
            if (currentMemberAuth?.memberID == emailFirstBegin) {// その施設ユーザーの記録を削除する
                SessionStore.getInstance().run {
                    store.remove("SESSION_JUKU_FIRST")
                    store.remove("AUTHID_JUKU_FIRST")
                }
            }

            // Type-2 members are unlinked by raw member ID. All others clear the semi member ID
            // and are unlinked by SHA-256 ID, and a null ID becomes "".
            if (currentMemberAuth != null && currentMemberAuth!!.memberType == 2) {

                SessionStore.getInstance().removeLinkedAccount(if (currentMemberAuth != null) currentMemberAuth!!.memberID ?: "" else "")
            } else {
                SessionStore.getInstance().saveSemiMemberId(null)
                SessionStore.getInstance().removeLinkedAccount(if (currentMemberAuth != null) currentMemberAuth!!.memberIDSHA256 ?: "" else "")
            }
            // true tells the callers to continue with the queue.
            return true
        }
        return false
    }

    /* プロパティ */
    var loginPresenter: LoginPresenter? = null
    var authFlow: LineLoginHelper? = null
    var viewController: ProgressHelper? = null
    var destroyed = false
    var ssoLogin = false
    var tabIndex: Int? = null

    var ssoDialogShown = false

    /**
     * The member being logged in, set by proceedAfterLogin and read by the callbacks that follow.
     */
    var currentMemberAuth: MemberAuth? = null
    var userName: String? = null
    var password: String? = null

    val requestCache = LinkedHashMap<String, Any>()
    /**
     * The login queue, filled by onUserLoaded and consumed from the front by proceedAfterLogin.
     */
    val authMembers = ArrayList<AuthMemberDTO>()

    var startApp = true

    /**
     * These start as empty strings, not null, until onLoginInput sets them.
     */
    var memberNo: String? = ""
    var loginId: String? = ""
    var loginPassword: String? = ""

    companion object {
        private const val defaultTabIndex = 0

        /**
         * Joins the dot-separated parts into one number: "1.6.0" becomes "160", which is 160.
         * Input without a dot, or a non-numeric result, gives 0.
         */
        fun parseVersionCode(input: String): Int {
            var stringBuilder = ""
            if (input.contains(".")) {
                input
                        .split(".")
                        .toTypedArray()
                        .forEach { stringBuilder = stringBuilder + it }
            }
            return stringBuilder.toIntOrNull() ?: 0
        }

        /** Whether [remote] is a later version than [local], part by part; a part that isn't a number counts as 0. */
        fun isRemoteNewer(local: String, remote: String): Boolean {
            val l = local.split(".").map { it.trim().toIntOrNull() ?: 0 }
            val r = remote.split(".").map { it.trim().toIntOrNull() ?: 0 }
            // The shorter list is padded with zeros, so "1.6" equals "1.6.0"; the first differing
            // part decides, and equal versions give false.
            for (i in 0 until maxOf(l.size, r.size)) {
                val a = l.getOrElse(i) { 0 }
                val b = r.getOrElse(i) { 0 }
                if (a != b) return b > a
            }
            return false
        }
    }
}
