package app.profilesetup

import android.view.View
import android.widget.AutoCompleteTextView
import android.widget.TextView
import jp.calsazo.koremana.model.PrefecturesDTO
import jp.co.benesse.stlike.R

/** The high-school prefecture picked in the setup form: its schools load and the school chosen before is dropped. */
class HighSchoolDistrictListener(form: SetupProfileFragment) : DistrictListener(form, R.id.tvHighSchoolDistrict) {
    override var chosenId by form::highSchoolDistrictId

    override fun onPicked(root: View, prefecture: PrefecturesDTO) {
        root.findViewById<AutoCompleteTextView>(R.id.edtHighSchoolName).apply { text.clear(); isEnabled = true }
        form.highSchoolCode = ""
        form.highSchoolName = ""
        form.presenter.loadHighSchools(prefecture.id)
        root.findViewById<TextView>(R.id.tvRegister).isEnabled = form.isFormValid()
    }
}
