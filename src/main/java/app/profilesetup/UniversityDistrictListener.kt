package app.profilesetup

import android.view.View
import android.widget.AutoCompleteTextView
import jp.calsazo.koremana.model.PrefecturesDTO
import jp.co.benesse.stlike.R

/** The university prefecture picked in the setup form: its universities load; university and speciality are cleared. */
class UniversityDistrictListener(form: SetupProfileFragment) : DistrictListener(form, R.id.tvUniversityDistrict) {
    override var chosenId by form::universityDistrictId

    override fun onPicked(root: View, prefecture: PrefecturesDTO) {
        root.findViewById<AutoCompleteTextView>(R.id.edtUniversityName).apply { text.clear(); isEnabled = true }
        form.universityCode = ""
        form.setSpecialityEnabled(false)
        form.presenter.loadUniversities(prefecture.id)
    }
}
