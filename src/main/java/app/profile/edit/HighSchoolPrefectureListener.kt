/*
 * Applies a prefecture picked for the high school section of ChangeProfileFragment, reading and
 * writing the fragment's fields directly. When its specialityPickPending flag is set and the code
 * differs from the stored one, it stores the code, shows the name in the district field, clears
 * and re-enables the school name field, and drops the chosen school code. It then asks the
 * presenter for that prefecture's high schools and refreshes the register button. A null selection
 * is ignored.
 */
package app.profile.edit

import android.widget.AutoCompleteTextView
import android.widget.TextView
import callbacks.PrefecturesListener
import jp.calsazo.koremana.model.PrefecturesDTO
import jp.co.benesse.stlike.R

class HighSchoolPrefectureListener(
    private val owner: ChangeProfileFragment
) : PrefecturesListener {

    override fun onPrefectureSelected(selection: PrefecturesDTO?) {
        if (selection != null) {
            // When the flag is unset, only the district field's selected and enabled states are
            // restored, in the else branch below.
            if (owner.specialityPickPending) {
                // Picking the same prefecture again keeps the typed school and its code; only a
                // change resets them.
                if (owner.highSchoolPrefectureCode != selection.id) {
                    owner.highSchoolPrefectureCode = selection.id
                    (owner.findCachedViewById(R.id.tvHighSchoolDistrict) as TextView).setText(selection.name)
                    (owner.findCachedViewById(R.id.tvHighSchoolDistrict) as TextView)
                        .setTextColor(owner.resources.getColor(R.color.rgb_20_25_45, null))

                    if ((owner.findCachedViewById(R.id.edtHighSchoolName) as AutoCompleteTextView).text.toString().isNotEmpty()) {
                        (owner.findCachedViewById(R.id.edtHighSchoolName) as AutoCompleteTextView).text.clear()
                    }

                    (owner.findCachedViewById(R.id.edtHighSchoolName) as AutoCompleteTextView).apply {
                        isEnabled = true
                        isSelected = false
                    }
                    (owner.findCachedViewById(R.id.tvHighSchoolDistrict) as TextView).apply {
                        isSelected = false
                        isEnabled = true
                    }

                    // An emptied code keeps a school from one prefecture from staying chosen under
                    // another.
                    owner.highSchoolCode = ""
                    // Skipped when the presenter is null, while the button refresh below still
                    // runs.
                    owner.schoolPresenter?.loadHighSchools(owner.highSchoolPrefectureCode)
                    owner.updateRegisterButton()
                }
                // Cleared whether or not the prefecture changed, so a later pick resets fields
                // only if something sets the flag again.
                owner.specialityPickPending = false
            } else {
                (owner.findCachedViewById(R.id.tvHighSchoolDistrict) as TextView?)?.apply {
                    isSelected = false
                    isEnabled = true
                }
            }
        }
    }
}
