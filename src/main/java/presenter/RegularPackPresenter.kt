/*
 * Requests one page of a subject's regular tests and hands it to the test list view. The owned
 * flag is sent as 1 or 0, and the page size is fixed at PER_PAGE.
 */
package presenter

import app.api.RestClient
import jp.calsazo.koremana.model.ListGarraRaDTO
import jp.calsazo.koremana.restapi.ResultResponse
import pack.view.GarraRaView
import request.RequestCallback
import request.RequestExecutor

/** Pages of a subject's regular tests for the test list; a page above 1 is appended. */
class RegularPackPresenter(private val view: GarraRaView) : RequestExecutor {

    fun getRegularPacks(subjectId: Int, page: Int, isOwned: Boolean, isRefresh: Boolean) {
        execute(RestClient.apiTokenOnly().getGarraRaList(PER_PAGE, page, subjectId, if (isOwned) 1 else 0), object : RequestCallback {
            // With isRefresh set the pack loading view is not shown, but onFinished still calls
            // hidePackLoading after every call.
            override fun onSubscribe(d: io.reactivex.disposables.Disposable) { if (!isRefresh) view.showPackLoading() }
            override fun onSuccess(s: Any) {
                val res = s as ResultResponse<*>
                // Page 2 or later passes true, so the view appends the page. A 200 reply whose
                // data is not a ListGarraRaDTO arrives as null.
                if (res.code == 200) view.showRegularPacks(res.data as? ListGarraRaDTO, page > 1)
                else view.onSuccess(res.message, res.code)
            }
            override fun onError(t: Throwable) = view.onError2(t)
            override fun onFinished() = view.hidePackLoading()
        })
    }

    companion object {
        const val PER_PAGE = 10
    }
}
