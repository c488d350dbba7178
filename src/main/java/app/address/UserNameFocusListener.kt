package app.address

import android.view.View
import app.base.BaseExerciseFragment

/** The id field of the account-connect screens: leaving it trims the text and hides the keyboard. */
class UserNameFocusListener(private val fragment: BaseExerciseFragment, private val kind: Int) : View.OnFocusChangeListener {
    override fun onFocusChange(v: View?, hasFocus: Boolean) {
        val field = v as? android.widget.EditText ?: return
        if (hasFocus) return
        val trimmed = field.text.toString().trim()
        if (trimmed != field.text.toString()) field.setText(trimmed)
        fragment.getContentActivity()?.hideKeyboard(field)
    }
}
