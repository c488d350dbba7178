/*
 * Re-checks CreatePackFragment's create button after each text edit; the other two hooks do
 * nothing.
 */
package app.garrara

import android.text.Editable
import android.text.TextWatcher

class SearchTextWatcher(val fragment: CreatePackFragment) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit
    override fun afterTextChanged(editable: Editable?) = fragment.updateCreateButton()
}
