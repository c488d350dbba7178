package app.result

import app.api.RestClient
import app.callback.ResultCallback
import io.reactivex.disposables.Disposable
import jp.calsazo.koremana.model.HomeWorkDetailDTO
import jp.calsazo.koremana.restapi.ResultResponse
import request.RequestCallback
import request.RequestExecutor

/** Loads the pack detail shown after the last exercise of a homework (shukudai) or curriculum pack. */
class ResultPresenter(val view: ResultCallback) : RequestExecutor {
    fun loadPack(packId: String) {
        execute(RestClient.apiTokenOnly().getHomeworkDetail(packId), callback = DetailCallback())
    }

    fun loadCurriculumPack(packId: String) {
        execute(RestClient.apiTokenOnly().getCurriculumDetail(packId), callback = DetailCallback())
    }

    inner class DetailCallback : RequestCallback {
        override fun onSubscribe(d: Disposable) {
            view.onLoading()
        }

        override fun onError(t: Throwable) {
            view.onError2(t)
        }

        override fun onFinished() {
            view.onComplete()
        }

        override fun onSuccess(s: Any) {
            val res = s as ResultResponse<*>
            val detail = res.data as HomeWorkDetailDTO?
            if (res.code == 200 && detail != null) view.onHomeWorkDetail(detail) else view.onSuccess(res.message, res.code)
        }
    }
}
