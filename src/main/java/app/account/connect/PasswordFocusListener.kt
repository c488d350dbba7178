package app.account.connect

import android.view.View
import app.base.BaseExerciseFragment

/** The password field of the account-connect screens: leaving it hides the keyboard. */
class PasswordFocusListener(private val fragment: BaseExerciseFragment, private val kind: Int) : View.OnFocusChangeListener {
    override fun onFocusChange(v: View?, hasFocus: Boolean) {
        if (!hasFocus && v != null) fragment.getContentActivity()?.hideKeyboard(v)
    }
}
