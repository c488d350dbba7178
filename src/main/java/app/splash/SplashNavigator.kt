/*
 * Handles the review-state and restart callbacks for a SplashFragment. A true flag runs
 * RetryAction with FallbackCallback, and a false flag asks the fragment's presenter to log in with
 * its memberNo and an empty string. restartLogin clears session data, opens LoginFragment and
 * finishes the activity.
 */
package app.splash

import app.api.ApiCallback
import app.auth.RetryAction
import app.base.LoadCallbacks
import app.login.LoginFragment
import app.prefs.SessionStore
import app.review.ReviewListener
import com.evtetec.contentframe.ContentActivity

class SplashNavigator(private val x: SplashFragment) : ReviewListener {

    override fun onReviewChanged(flag: Boolean) {
        if (flag) {
            RetryAction(FallbackCallback(x)).execute()
        } else {
            x.loginPresenter?.loginWithMemberNo(x.memberNo, "")
        }
    }

    class FallbackCallback(private val x: SplashFragment) : ApiCallback {
        /**
         * Only onFallback and onError act; the other results are ignored.
         */
        override fun onFinish() {}
        override fun onSuccess(body: String?, code: Int?) {}
        override fun onFallback() {
            SessionStore.getInstance().clearSessionData()
            ContentActivity.launch(x.requireContext(), LoginFragment.newInstance(isLineLogin = true))
            x.currentActivity()?.finish()
        }
        override fun onError(th: Throwable) { LoadCallbacks.ErrorLogger.log(th) }
        override fun onRefresh() {}
        override fun onEmpty() {}
    }

    override fun restartLogin() {
        SessionStore.getInstance().clearSessionData()
        ContentActivity.launch(x.requireContext(), LoginFragment.newInstance())
        x.currentActivity()?.finish()
    }
}
