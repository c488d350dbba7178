/*
 * Handles year picks forwarded from the dialog's year spinner. While initialYearPending is set, it
 * stores a changed year id, shows that year's label, rechecks the save button and then clears the
 * flag. Otherwise it only re-enables the district text.
 */
package app.home2

import android.widget.TextView
import jp.calsazo.koremana.model.YearStudying
import jp.co.benesse.stlike.R

class YearStudyingListener(private val host: ChangeLevelDialog) : callbacks.YearStudyingListener {
    override fun onYearSelected(item: YearStudying) {
        if (host.initialYearPending) {
            if (host.yearStudying != item.id) {
                host.yearStudying = item.id
                host.requireView().findViewById<TextView>(R.id.tvYearStudying).text = item.name
                host.updateSaveButton()
            }
            host.initialYearPending = false
        } else {
            host.requireView().findViewById<TextView>(R.id.tvHighSchoolDistrict).apply {
                isSelected = false
                isEnabled = true
            }
        }
    }
}
