package app.address

import android.view.View

/** Leaving the first postcode part checks the postcode (kind 0); entering it (kind 1) selects its text. */
class PostCodeFocusListener(private val fragment: UpdateInfoFragment, private val kind: Int) : View.OnFocusChangeListener {
    override fun onFocusChange(v: View?, hasFocus: Boolean) {
        if (fragment.view == null) return
        if (!hasFocus && kind == 0) fragment.checkPostCodeInput()
    }
}
