/*
 * Handles the confirmation of a dialog that ends the session. On confirm, it clears the stored
 * login data and restarts ContentActivity as a new task with a login fragment queued. It then
 * finishes the current activity. Cancel does nothing.
 */
package app.base

import android.content.Intent
import app.login.LoginFragment
import app.prefs.ConfirmDialogListener
import app.prefs.SessionStore
import com.evtetec.contentframe.ContentActivity

class ContentLauncher(val f: BaseExerciseFragment) : ConfirmDialogListener {
        override fun onConfirm() {
            SessionStore.getInstanceWithEncryption().clearLoginData()
            val ctx = f.activity
            val fragment = LoginFragment.newInstance()
            try {
                // These static fields are set before startActivity so that they are already in
                // place when the new activity starts.
                ContentActivity.extendIntoStatusBar = true
                ContentActivity.pendingFragment = fragment
                ctx?.apply {
                    val uIntent = Intent(this, ContentActivity::class.java)
                    // The three flags are distinct single bits, so adding them gives the same
                    // value as a bitwise or.
                    uIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP + Intent.FLAG_ACTIVITY_NEW_TASK + Intent.FLAG_ACTIVITY_CLEAR_TASK)
                    startActivity(uIntent)
                }
            }catch (e : Exception){
                e.printStackTrace()
            }
            // This runs even when the activity was null or the launch threw.
            f.activity?.finish()
        }

        override fun onCancel() {
        }
    }
