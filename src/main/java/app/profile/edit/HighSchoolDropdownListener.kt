/*
 * Swaps the end icon of the high school name field to match the school adapter's filter outcome: a
 * dropdown arrow when matches were found and a search icon when none were. A no-results callback
 * changes nothing here.
 */
package app.profile.edit

import android.widget.AutoCompleteTextView
import jp.co.benesse.stlike.R
import ui.spinner.SchoolSpinnerAdapter

class HighSchoolDropdownListener(
    private val owner: ProfileForm
) : SchoolSpinnerAdapter.FilterListener {

    override fun onFilterResult(hasResults: Boolean) {
        // Both branches look the field up again through the owner's view cache rather than keeping
        // a reference.
        if (hasResults) {
            (owner.findCachedViewById(R.id.edtHighSchoolName) as AutoCompleteTextView)
                .setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_input_dropdown2, 0)
        } else {
            (owner.findCachedViewById(R.id.edtHighSchoolName) as AutoCompleteTextView)
                .setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon__input_search, 0)
        }
    }

    override fun onNoResults() {

    }
}
