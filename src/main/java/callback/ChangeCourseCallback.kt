package callback

import jp.calsazo.koremana.model.UserDTO

/** The change-course screen as its save request reports to it. */
interface ChangeCourseCallback {
    fun showLoading()
    fun hideLoading()
    fun onError(e: Throwable)
    fun onApiError(message: String?, code: Int?)
    /** The server stored the courses and answered with the updated user. */
    fun onCourseChanged(user: UserDTO)
}
