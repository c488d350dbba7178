package assignment

import contract.HomeworkPresenter
import jp.calsazo.koremana.restapi.ResultResponse
import request.LoadingRequestCallback

/** Result of creating a homework pack, handed to the presenter's form: 200 closes it, other codes are shown. */
class PresenterCallback(private val presenter: HomeworkPresenter) : LoadingRequestCallback(presenter.view) {
    override fun onDone(res: ResultResponse<*>) = presenter.view.onClose()
}
