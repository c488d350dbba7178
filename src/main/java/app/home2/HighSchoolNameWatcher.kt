/*
 * Watches the high school name field. Apart from one skipped change, every edit shows the name
 * error, clears the chosen schoolName and disables saving.
 */
package app.home2

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.TextView
import jp.co.benesse.stlike.R

class HighSchoolNameWatcher(private val host: ChangeLevelDialog) : TextWatcher {

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        // The dialog starts with this flag true, so the change skipped is its own prefill from
        // setText.
        if (host.skipTextChange) {
            host.skipTextChange = false
        } else {
            host.requireView().findViewById<TextView>(R.id.tvErrorHighSchoolName)
                .visibility = View.VISIBLE
            host.schoolName = ""
            host.updateSaveButton()
        }
    }

    override fun afterTextChanged(s: Editable?) {}
}
