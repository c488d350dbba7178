package assignment

import contract.HomeworkPresenter
import io.reactivex.disposables.Disposable
import jp.calsazo.koremana.restapi.ResultResponse
import request.RequestCallback

/** Result of creating a homework pack, handed to the presenter's form: 200 closes it, other codes are shown. */
class PresenterCallback(private val presenter: HomeworkPresenter) : RequestCallback {
    override fun onSubscribe(d: Disposable) = presenter.view.onLoading()

    override fun onSuccess(s: Any) {
        val result = s as ResultResponse<*>
        if (result.code == 200) presenter.view.onClose() else presenter.view.onSuccess(result.message, result.code)
    }

    override fun onError(t: Throwable) = presenter.view.onError2(t)

    override fun onFinished() = presenter.view.onComplete()
}
