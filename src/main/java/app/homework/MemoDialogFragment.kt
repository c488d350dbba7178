package app.homework

import android.text.Editable
import android.text.TextWatcher

/** Title watcher of the homework form: re-checks the save button after each edit. */
class MemoDialogFragment(private val fragment: CreateHomeWorkFragment) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit
    override fun afterTextChanged(s: Editable?) = fragment.updateSaveButton()
}
