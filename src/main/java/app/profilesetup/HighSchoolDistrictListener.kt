package app.profilesetup

import android.widget.AutoCompleteTextView
import android.widget.TextView
import callbacks.PrefecturesListener
import jp.calsazo.koremana.model.PrefecturesDTO
import jp.co.benesse.stlike.R

/** The high-school prefecture picked in the setup form: its schools load and the school chosen before is dropped. */
class HighSchoolDistrictListener(private val form: SetupProfileFragment) : PrefecturesListener {
    override fun onPrefectureSelected(prefecture: PrefecturesDTO?) {
        val root = form.view ?: return
        val district = root.findViewById<TextView>(R.id.tvHighSchoolDistrict)
        district.isSelected = false
        district.isEnabled = true
        if (prefecture == null || !form.spinnerOpenedByClick) return
        form.spinnerOpenedByClick = false
        val id = prefecture.id.toIntOrNull() ?: return
        if (id == form.highSchoolDistrictId) return
        form.highSchoolDistrictId = id
        district.text = prefecture.name
        root.findViewById<AutoCompleteTextView>(R.id.edtHighSchoolName).apply { text.clear(); isEnabled = true }
        form.highSchoolCode = ""
        form.highSchoolName = ""
        form.presenter.loadHighSchools(prefecture.id)
        root.findViewById<TextView>(R.id.tvRegister).isEnabled = form.isFormValid()
    }
}
