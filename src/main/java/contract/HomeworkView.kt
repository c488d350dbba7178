package contract

import app.base.LoadCallbacks

/** The homework creation form as HomeworkPresenter reads and closes it. */
interface HomeworkView : LoadCallbacks {
    val packTitle: String
    val startDate: String
    val endDate: String
    val selectedTimeMinutes: String
    val lessonTitles: ArrayList<String>
    val subjectPackId: Int?
    fun onClose()
}
