package app.profilesetup

import android.widget.AutoCompleteTextView
import android.widget.TextView
import callbacks.PrefecturesListener
import jp.calsazo.koremana.model.PrefecturesDTO
import jp.co.benesse.stlike.R

/** The university prefecture picked in the setup form: its universities load; university and speciality are cleared. */
class UniversityDistrictListener(private val form: SetupProfileFragment) : PrefecturesListener {
    override fun onPrefectureSelected(prefecture: PrefecturesDTO?) {
        val root = form.view ?: return
        val district = root.findViewById<TextView>(R.id.tvUniversityDistrict)
        district.isSelected = false
        district.isEnabled = true
        if (prefecture == null || !form.spinnerOpenedByClick) return
        form.spinnerOpenedByClick = false
        val id = prefecture.id.toIntOrNull() ?: return
        if (id == form.universityDistrictId) return
        form.universityDistrictId = id
        district.text = prefecture.name
        root.findViewById<AutoCompleteTextView>(R.id.edtUniversityName).apply { text.clear(); isEnabled = true }
        form.universityCode = ""
        form.setSpecialityEnabled(false)
        form.presenter.loadUniversities(prefecture.id)
    }
}
