package callback

import jp.calsazo.koremana.model.UserDTO
import request.RequestView

/** The change-course screen as its save request reports to it. */
interface ChangeCourseCallback : RequestView {
    /** The server stored the courses and answered with the updated user. */
    fun onCourseChanged(user: UserDTO)
}
