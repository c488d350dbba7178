package presenter

import app.api.RestClient
import io.reactivex.Single
import jp.calsazo.koremana.restapi.ResultResponse
import packlist.PackRequestCallback
import request.RequestCallback
import request.RequestExecutor

/** The pack tab's pages: AI packs by page token (ApiService.getAiPackList), then the user's packs by page number. */
class PagePresenter(private val view: PackRequestCallback) : RequestExecutor {
    fun reloadPacks(status: String, pageToken: String?, subject: Int) =
        load(RestClient.getService().getAiPackList(status, pageToken.orEmpty(), subject)) { view.onAiPackLoaded(it, subject) }

    /** [isLoadMore]: the page is appended to the list the view holds rather than shown alone. */
    fun requestPage(perPage: Int, page: Int, subject: Int, isLoadMore: Boolean) =
        load(RestClient.getService().getUserPackList(perPage, page, subject)) { view.onMyPackLoaded(it, subject, isLoadMore) }

    private fun <T> load(call: Single<ResultResponse<T>>, done: (T?) -> Unit) {
        view.showLoading()
        execute(call, object : RequestCallback {
            @Suppress("UNCHECKED_CAST")
            override fun onSuccess(s: Any) {
                val res = s as ResultResponse<T>
                if (res.code == 200) done(res.data) else view.onSuccess(res.message, res.code)
            }

            override fun onError(t: Throwable) = view.onError(t)

            override fun onFinished() = view.hideLoading()
        })
    }
}
