/*
 * Checks the pack title on each change in onTextChanged; the other two callbacks do nothing. The
 * owner's validateTitle sets titleValid, which decides the title field's selected state and
 * whether tvErrorInput is shown. Then the owner's updateSaveEnabled runs.
 */
package app.garrara

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.TextView
import jp.co.benesse.stlike.R

class TitleTextWatcher2(private val owner: EditGarraRaFragment) : TextWatcher {
    override fun afterTextChanged(s: Editable?) {
        //do nothing
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        //do nothing
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        owner.apply {
            validateTitle(s?.toString())
            if (titleValid.not()) {
                (findCachedView(R.id.edTitlePack) as EditText).isSelected = true
                (findCachedView(R.id.tvErrorInput) as TextView).visibility = View.VISIBLE
            } else {
                (findCachedView(R.id.edTitlePack) as EditText).isSelected = false
                (findCachedView(R.id.tvErrorInput) as TextView).visibility = View.GONE
            }
            // Runs for valid and invalid titles alike, after titleValid and the error display are
            // updated.
            updateSaveEnabled()
        }
    }
}
