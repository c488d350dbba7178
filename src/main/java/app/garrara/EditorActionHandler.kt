package app.garrara

import android.view.KeyEvent
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import jp.co.benesse.stlike.R

/** Done/Enter on a test form field: kind 3 (rank) moves on to the count field, others hide the keyboard. */
class EditorActionHandler(private val fragment: RegularTestCreateFragment, private val kind: Int) : TextView.OnEditorActionListener {
    override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
        if (actionId != EditorInfo.IME_ACTION_DONE && actionId != EditorInfo.IME_ACTION_NEXT && event?.keyCode != KeyEvent.KEYCODE_ENTER) return false
        if (kind == 3) fragment.findCachedView(R.id.edtCount)?.requestFocus() else fragment.hideKeyboard()
        return true
    }
}
