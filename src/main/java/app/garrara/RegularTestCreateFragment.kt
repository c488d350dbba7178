package app.garrara

import android.app.DatePickerDialog
import android.view.View
import android.widget.TextView
import app.base.BaseExerciseFragment
import app.lessonlist.ItemEventListener
import app.presenter.GarraRaPresenter
import jp.calsazo.koremana.model.DateTimeDTO
import jp.calsazo.koremana.model.ListLessonInCategoryDTO
import jp.calsazo.koremana.model.RangeLessonDTO

/**
 * Shared form state of the regular-test create and edit screens: subject type, public flag, hard
 * mode, title, period and the chosen lesson range.
 */
abstract class RegularTestCreateFragment(layoutId: Int) : BaseExerciseFragment(layoutId) {
    var subjectType = 1
    var isPublic = 1
    var hardMode = 0
    var searchKeyword = ""
    var categoryName = ""
    var packTitle = ""
    var titleValid = true
    val inputValid get() = titleValid
    val isSubjectSelected get() = subjectType != -1
    var selectedLessons = ArrayList<String>()
    var rangeLessons = ArrayList<RangeLessonDTO>()
    var categoryLessons = ArrayList<ListLessonInCategoryDTO>()
    var defaultDate = ""
    private var from = ""
    private var to = ""
    val fromDate get() = from
    val toDate get() = to
    var dateSetListener: DatePickerDialog.OnDateSetListener? = null
    var activeDateView: TextView? = null
    lateinit var lessonRepository: GarraRaPresenter
    var adapter: ItemEventListener? = null

    fun setFromDate(date: String) { from = date }
    fun setToDate(date: String) { to = date }

    /** A title is valid when it is not blank and at most TITLE_MAX characters long. */
    fun validateTitle(title: String?) {
        titleValid = !title.isNullOrBlank() && title.length <= TITLE_MAX
    }

    /** Lesson ids joined with commas, as the exam-pack API takes them. */
    fun joinSelectedLessons(): String = selectedLessons.joinToString(",")

    fun formatDate(date: DateTimeDTO?): String =
        if (date == null) "" else "${date.year}/${formatTwoDigits(date.month)}/${formatTwoDigits(date.day)}"

    /** Shows the date and opens a picker on it; the picked date comes back through dateSetListener. */
    fun bindDateField(field: TextView, date: String) {
        field.text = formatDate(DateTimeDTO(0).parseDate(date))
        field.setOnClickListener {
            activeDateView = field
            val d = DateTimeDTO(0).parseDate(if (field.id == R_DATE_TO) toDate else fromDate) ?: DateTimeDTO(0).parseDate(defaultDate)
            DatePickerDialog(requireContext(), dateSetListener, d?.year ?: 2022, (d?.month ?: 1) - 1, d?.day ?: 1).show()
        }
    }

    fun findCachedView(id: Int): View? = view?.findViewById(id)

    abstract fun hideKeyboard()

    /** Called when the pack was saved; screens that close on save override it. */
    open fun onDismiss() {}

    companion object {
        const val TITLE_MAX = 30
        private val R_DATE_TO = jp.co.benesse.stlike.R.id.tvDateTime2
    }
}
