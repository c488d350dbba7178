/*
 * Asks EditGarraRaFragment to run updateSaveEnabled after every edit of the watched text; the
 * before- and on-change hooks do nothing.
 */
package app.garrara

import android.text.Editable
import android.text.TextWatcher

class DifficultyTextWatcher(
    private val fragment: EditGarraRaFragment
) : TextWatcher {
    override fun beforeTextChanged(sequence: CharSequence?, start: Int, count: Int, after: Int) = Unit

    override fun onTextChanged(sequence: CharSequence?, start: Int, count: Int, after: Int) = Unit

    override fun afterTextChanged(editable: Editable?) {
        fragment.updateSaveEnabled()
    }
}
