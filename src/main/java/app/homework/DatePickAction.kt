package app.homework

import android.app.DatePickerDialog
import android.view.View
import android.widget.TextView
import jp.calsazo.koremana.model.DateTimeDTO

/** Opens a date picker on the field's date; the fragment stores the picked date for that field. */
class DatePickAction(private val field: TextView, private val fragment: CreateHomeWorkFragment) : ClickAction() {
    override fun click(v: View) {
        fragment.hideKeyboard()
        fragment.dateTextView = field
        val d = DateTimeDTO(0).parseDate(field.text.toString()) ?: DateTimeDTO(0).parseDate(fragment.todayDate) ?: DateTimeDTO()
        DatePickerDialog(fragment.requireContext(), fragment, d.year, d.month - 1, d.day).show()
    }
}
