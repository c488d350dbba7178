/*
 * Checks a pack title against CreateGarraRaFragment on every text change. It calls validateTitle,
 * and only then reads titleValid. If the title is invalid, it marks the title field selected and
 * shows the error text; if valid, it clears both. It then refreshes the save button, so the error
 * state and the button always follow the current text.
 */
package app.garrara

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.TextView
import jp.co.benesse.stlike.R

class TitleTextWatcher(val fragment: CreateGarraRaFragment) : TextWatcher {

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        val title = s?.toString()
        fragment.validateTitle(title)

        if (!fragment.titleValid) {
            fragment.requireView().findViewById<EditText>(R.id.edTitlePack).isSelected = true
            fragment.requireView().findViewById<TextView>(R.id.tvErrorInput).visibility = View.VISIBLE
        } else {
            fragment.requireView().findViewById<EditText>(R.id.edTitlePack).isSelected = false
            fragment.requireView().findViewById<TextView>(R.id.tvErrorInput).visibility = View.GONE
        }

        fragment.updateSaveButton()
    }

    override fun afterTextChanged(s: Editable?) {

    }
}
