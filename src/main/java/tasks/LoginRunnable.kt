package tasks

import android.app.Activity
import android.content.Context
import auth.LoginCallback

/** Run shortly after a re-login started: tells a waiting screen (kind 3 = re-login) to go on if it is still shown. */
class LoginRunnable(
    private val kind: Int,
    private val activity: Activity?,
    private val context: Context?,
    private val listener: LoginCallback?
) : Runnable {
    override fun run() {
        if (kind != 3 || context == null || activity == null || activity.isFinishing) return
        listener?.onNormalLogin()
    }
}
