/*
 * The picked school's id and name are stored on the ChangeProfileFragment, that field's error is
 * hidden and its search icon is set again, then the register button is checked again.
 */
package app.profile.edit

import android.view.View
import android.widget.AdapterView
import android.widget.AutoCompleteTextView
import android.widget.TextView
import jp.calsazo.koremana.model.SchoolDTO
import jp.co.benesse.stlike.R

/** A school picked from the suggestions of the profile form: kind 0 high school, kind 1 university (then its specialities load). */
class SchoolItemClickListener(private val fragment: ChangeProfileFragment, private val kind: Int) : AdapterView.OnItemClickListener {
    override fun onItemClick(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
        // A row that is not a SchoolDTO, or a fragment with no view, leaves the tap without
        // effect.
        val school = parent.getItemAtPosition(position) as? SchoolDTO ?: return
        val root = fragment.view ?: return
        if (kind == 0) {
            fragment.highSchoolCode = school.id
            fragment.highSchoolName = school.name
            root.findViewById<TextView>(R.id.tvErrorHighSchoolName).visibility = View.GONE
            root.findViewById<AutoCompleteTextView>(R.id.edtHighSchoolName).setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon__input_search, 0)
        } else {
            fragment.universityCode = school.id
            fragment.universityName = school.name
            // A speciality chosen under the previous university is cleared before the new code
            // goes to the school presenter.
            fragment.specialityCode = ""
            root.findViewById<TextView>(R.id.tvErrorUniversityName).visibility = View.GONE
            root.findViewById<AutoCompleteTextView>(R.id.edtUniversityName).setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon__input_search, 0)
            fragment.schoolPresenter?.setUniversityCode(school.id)
        }
        // This runs for both kinds, after the codes are set, so the button sees the new pick.
        fragment.updateRegisterButton()
    }
}
