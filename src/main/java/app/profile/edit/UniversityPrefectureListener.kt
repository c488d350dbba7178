/*
 * Applies a prefecture picked for the university section of ChangeProfileFragment. When
 * specialityPickPending is set and the code changes, it stores the code, shows the name in the
 * district field, clears and re-enables the university name field, and empties the university and
 * speciality codes. It then disables speciality, refreshes the register button and has the
 * presenter load that prefecture's universities. A null selection only restores the district
 * field's selected and enabled states; a non-null selection with the flag unset changes nothing.
 */
package app.profile.edit

import android.widget.AutoCompleteTextView
import android.widget.TextView
import callbacks.PrefecturesListener
import jp.calsazo.koremana.model.PrefecturesDTO
import jp.co.benesse.stlike.R

class UniversityPrefectureListener(
    private val owner: ChangeProfileFragment
) : PrefecturesListener {

    override fun onPrefectureSelected(selection: PrefecturesDTO?) {
        if (selection != null) {
            // Unlike the high school listener, an unset flag leaves every field untouched here.
            if (owner.specialityPickPending) {
                // Re-picking the stored prefecture skips the reset but still clears the flag
                // below.
                if (owner.universityPrefectureCode != selection.id) {
                    with(owner) {
                        universityPrefectureCode = selection.id
                        (findCachedViewById(R.id.tvUniversityDistrict) as TextView)
                            .setText(selection.name)
                        (findCachedViewById(R.id.tvUniversityDistrict) as TextView)
                            .setTextColor(resources.getColor(R.color.rgb_20_25_45, null))
                        if ((findCachedViewById(R.id.edtUniversityName) as AutoCompleteTextView).text.toString().isNotEmpty()) {
                            (findCachedViewById(R.id.edtUniversityName) as AutoCompleteTextView).text.clear()
                        }
                        (findCachedViewById(R.id.edtUniversityName) as AutoCompleteTextView).apply {
                            isEnabled = true
                            isSelected = false
                        }
                        (findCachedViewById(R.id.tvUniversityDistrict) as TextView).apply {
                            isSelected = false
                            isEnabled = true
                        }
                        // Speciality depends on the university, so it is disabled and both codes
                        // are cleared together.
                        // The codes are cleared first: setSpecialityEnabled acts only on an empty speciality code.
                        universityCode = ""
                        specialityCode = ""
                        setSpecialityEnabled(false)
                        // The button is refreshed after both codes are emptied, so it sees the
                        // cleared selection.
                        updateRegisterButton()
                        // Passes an empty string when the stored code is null; nothing is loaded
                        // when the presenter is null.
                        schoolPresenter?.loadUniversities(universityPrefectureCode ?: "")
                    }
                }
                // Cleared after every pending pick, whether the prefecture changed or not.
                owner.specialityPickPending = false
            }
        } else {
            (owner.findCachedViewById(R.id.tvUniversityDistrict) as TextView).apply {
                // This branch belongs to the null-selection check, not to the pending flag.
                isSelected = false
                isEnabled = true
            }
        }
    }
}
