package app.address

import android.view.KeyEvent
import android.widget.TextView
import jp.calsazo.koremana.view.MyEditText
import jp.co.benesse.stlike.R

/** The keyboard action of the postcode parts: the first (kind 0) moves on to the second, the second (kind 1) finishes. */
class PostCodeEditorListener(private val fragment: UpdateInfoFragment, private val kind: Int) : TextView.OnEditorActionListener {
    override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
        val root = fragment.view ?: return false
        if (kind == 0) {
            root.findViewById<MyEditText>(R.id.edPostCode2).requestFocus()
        } else {
            fragment.clearFieldFocus()
            fragment.hideKeyboard()
            fragment.checkPostCodeInput()
        }
        return true
    }
}
