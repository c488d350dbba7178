/*
 * Starts a login for non-trial users and reacts to its callbacks. startLogin creates a
 * LineLoginHelper and a UserPresenter, both calling back into this presenter, then posts a
 * LoginRunnable. onLoginResult stores session data, posts a SchoolSelectedEvent and may keep the
 * previous session id in selectedUserId, which onResume and onConnectSuccess pass to loadUser.
 */
package login.flow

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import app.base.LoadCallbacks
import auth.LoginCallback
import app.prefs.SessionStore
import auth.ConnectCallback
import auth.LifecycleCallbacks
import app.event.SchoolSelectedEvent
import org.greenrobot.eventbus.EventBus
import app.auth.LineLoginHelper
import presenters.UserPresenter
import tasks.LoginRunnable

class LoginPresenter: ConnectCallback, LifecycleCallbacks {

    var selectedUserId = ""

    var loginView: LineLoginHelper? = null

    var loginModel: UserPresenter? = null

    fun startLogin(
        schoolId: String?,
        type: String?,
        activity: Activity?,
        context: Context?,
        listener: LoginCallback?
    ) {
        selectedUserId = ""
        // When IS_TRIAL_USER is true nothing else happens, and loginView and loginModel stay as
        // they were.
        if(!SessionStore.instance.prefs.getBoolean(
                "IS_TRIAL_USER", false)) {
            loginView = LineLoginHelper(this)
            loginModel = UserPresenter(this)
            loginView?.login(schoolId, type)
            // The runnable with code 3 runs 500 ms later on the main thread, whatever the login
            // outcome.
            Handler(Looper.getMainLooper())
                .postDelayed(
                    LoginRunnable(
                        3,
                        activity,
                        context,
                        listener
                    ),
                    500
                )
        }
    }

    override fun onResume() {
            loginModel?.loadUser(selectedUserId)
    }

    override fun onStop() {

    }

    override fun onLoginResult(
        memberId: String?,
        authId: String?,
        error: String?
    ) {
        // Only a non-empty error string continues; that value is then stored with the session,
        // sent in the event and saved through saveAuthId.
        if (error.isNullOrEmpty()) {
            return
        }
        loginView?.showLoginResult(authId, error)
        if (authId != null) {
            // memberId!! throws NullPointerException when memberId is null but authId is not.
            SessionStore.instance.addMemberSession(
                memberId!!,
                authId,
                error
            )
            // For the current user, the old session id is kept in selectedUserId before authId
            // replaces it.
            if(memberId == SessionStore.instance.getUserId()) {
                selectedUserId = SessionStore.instance.getSessionId()
                SessionStore.instance.setSessionId(authId)
            }
        }
        if (memberId != null && authId != null && error != null) {
            EventBus.getDefault().post(SchoolSelectedEvent(authId, error, memberId))
        }
        val member = SessionStore.instance.getType2LinkedMember()
        if (member != null && member.memberID == memberId && authId != null) {
            SessionStore.instance.saveJukuSession(authId, true)
            SessionStore.instance.saveAuthId(error, true)
        }
    }

    override fun showLoading() {

    }

    override fun hideLoading() {
    }

    override fun onIdChanged(schoolCode: String?) {
        if (schoolCode.isNullOrEmpty()) return
        loginView?.setSchoolCode(schoolCode)
    }

    override fun onConnectSuccess() {
        loginModel?.loadUser(selectedUserId)
    }

    override fun onError(throwable: Throwable) {
        LoadCallbacks.ErrorLogger.log(throwable)
    }

}
