/*
 * Mirrors the high school dropdown listener for the university name field, swapping its end icon
 * on each filter result, and also turns the speciality picker off whenever the university filter
 * finds nothing.
 */
package app.profile.edit

import android.widget.AutoCompleteTextView
import jp.co.benesse.stlike.R
import ui.spinner.SchoolSpinnerAdapter

class UniversityDropdownListener(
    private val owner: ProfileForm
) : SchoolSpinnerAdapter.FilterListener {

    override fun onFilterResult(hasResults: Boolean) {
        if (hasResults) {
            (owner.findCachedViewById(R.id.edtUniversityName) as AutoCompleteTextView)
                .setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_input_dropdown2, 0)
        } else {
            (owner.findCachedViewById(R.id.edtUniversityName) as AutoCompleteTextView)
                .setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon__input_search, 0)
            // Without a matching university the speciality picker is disabled, as onNoResults also
            // does.
            owner.setSpecialityEnabled(false)
        }
    }

    override fun onNoResults() {
        owner.setSpecialityEnabled(false)
        // Beyond disabling speciality, the owner's university selection is reset.
        owner.resetUniversity()
    }
}
