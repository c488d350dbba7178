package presenter

import jp.calsazo.koremana.model.UserDTO
import jp.calsazo.koremana.restapi.ResultResponse
import request.RequestCallback

/** Result of sending a profile form (user/update): the form gets the updated user. */
class UpdateProfileCallback(private val presenter: SchoolSelectionCallback) : RequestCallback {
    override fun onSuccess(s: Any) {
        val res = s as ResultResponse<*>
        val user = res.data as? UserDTO
        if (res.code == 200 && user != null) presenter.view.onProfileUpdated(user)
        else presenter.view.onApiError(res.message, res.code)
    }

    override fun onError(t: Throwable) = presenter.view.onError(t)
}
