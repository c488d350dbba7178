/*
 * Reacts to a prefecture chosen in ChangeLevelDialog by updating that dialog's fields and state,
 * and ignores a null item. While initialYearPending is set, a prefecture whose id differs from
 * prefectureId is applied and its schools are requested. The flag is then cleared whatever the id,
 * so later picks only reset the district field's state.
 */
package app.home2

import callbacks.PrefecturesListener
import jp.calsazo.koremana.model.PrefecturesDTO
import jp.co.benesse.stlike.R
import android.widget.AutoCompleteTextView
import android.widget.TextView

/**
 * Applies the selected prefecture to the high school district field.
 * A different prefecture clears and enables the high school field.
 */
class PrefectureSelectListener(val fragment: ChangeLevelDialog) : PrefecturesListener {

    override fun onPrefectureSelected(item: PrefecturesDTO?) {
        val pref = item ?: return
        fragment.apply {

            if (initialYearPending) {

                if (prefectureId != pref.id) {

                    // Different prefecture → accept it, clear high school, enable it
                    prefectureId = pref.id
                    requireView().findViewById<TextView>(R.id.tvHighSchoolDistrict).text = pref.name
                    requireView().findViewById<TextView>(R.id.tvHighSchoolDistrict).setTextColor(resources.getColor(R.color.rgb_20_25_45, null))

                    // The text is cleared only when something was entered, and schoolName is reset
                    // alongside it.
                    if (requireView().findViewById<AutoCompleteTextView>(R.id.edtHighSchoolName).getText().toString().isNotEmpty()) requireView().findViewById<AutoCompleteTextView>(R.id.edtHighSchoolName).getText().clear()

                    requireView().findViewById<AutoCompleteTextView>(R.id.edtHighSchoolName).apply {
                        isEnabled = true
                        isSelected = false
                    }

                    requireView().findViewById<TextView>(R.id.tvHighSchoolDistrict).apply {
                        isSelected = false
                        isEnabled = true
                    }
                    schoolName = ""

                    // Skipped when presenter is null, while updateSaveButton still runs.
                    presenter?.loadSchools(prefectureId)
                    updateSaveButton()
                }
                initialYearPending = false

            } else {
                // Nothing pending: only reset the district field's state
                requireView().findViewById<TextView>(R.id.tvHighSchoolDistrict).apply {
                    isSelected = false
                    isEnabled = true
                }
            }
        }
    }
}
