package app.login

import android.view.KeyEvent
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import app.home2.ChangeLevelDialog

/** Kind 2: the search/done key of the school-name field checks the typed name and closes the keyboard. */
class EditorActionListener(private val owner: ChangeLevelDialog, private val kind: Int) : TextView.OnEditorActionListener {
    override fun onEditorAction(v: TextView, actionId: Int, event: KeyEvent?): Boolean {
        if (kind != 2 || (actionId != EditorInfo.IME_ACTION_DONE && actionId != EditorInfo.IME_ACTION_SEARCH)) return false
        owner.validateSchoolName()
        owner.hideKeyboard()
        return true
    }
}
