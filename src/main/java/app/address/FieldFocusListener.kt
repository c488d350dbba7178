package app.address

import android.view.View

/** Leaving the street (kind 0) re-checks the save button; leaving the second postcode part (kind 1) checks the postcode. */
class FieldFocusListener(private val fragment: UpdateInfoFragment, private val kind: Int) : View.OnFocusChangeListener {
    override fun onFocusChange(v: View?, hasFocus: Boolean) {
        if (hasFocus || fragment.view == null) return
        if (kind == 0) fragment.updateSaveButtonState() else fragment.checkPostCodeInput()
    }
}
