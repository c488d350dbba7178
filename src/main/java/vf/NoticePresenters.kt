package vf

import app.api.RestClient
import jp.calsazo.koremana.model.NoticeDTO
import jp.calsazo.koremana.model.NoticeListDTO
import jp.calsazo.koremana.model.eventbus.CustomEventApp
import jp.calsazo.koremana.restapi.ResultResponse
import org.greenrobot.eventbus.EventBus
import request.RequestCallback
import request.RequestExecutor
import sf.DetailView
import sf.ScrollListener

/** Loads the notice list (ApiService.getNoticeList): page 1 on load and refresh; ListCallback appends the next pages. */
class NoticeListPresenter(val view: ScrollListener) : RequestExecutor {
    fun loadNotices() {
        execute(RestClient.getService().getNoticeList(FIRST_PAGE), object : RequestCallback {
            override fun onSuccess(s: Any) {
                val list = answer<NoticeListDTO>(s, view::onApiError) ?: return
                view.refreshItems(list.nextPageUrl, list.data)
            }

            override fun onError(t: Throwable) = view.onError(t)
        })
    }

    fun reload() = loadNotices()

    companion object {
        const val FIRST_PAGE = "1"
    }
}

/** A further page of notices for the list. */
class ListCallback(private val presenter: NoticeListPresenter) : RequestCallback {
    override fun onSuccess(s: Any) {
        val list = answer<NoticeListDTO>(s, presenter.view::onApiError) ?: return
        presenter.view.appendItems(list.nextPageUrl, list.data)
    }

    override fun onError(t: Throwable) = presenter.view.onError(t)
}

/** Loads one notice (ApiService.getNoticeDetail); DetailCallback handles its marking as read. */
class NoticeDetailPresenter(val view: DetailView) : RequestExecutor {
    fun loadDetail(id: Int) {
        execute(RestClient.getService().getNoticeDetail(id), object : RequestCallback {
            override fun onSuccess(s: Any) {
                answer<NoticeDTO>(s, view::onApiError)?.let { view.bindNotice(it) }
            }

            override fun onError(t: Throwable) = view.onError(t)
        })
    }
}

/** The notice was marked read: the detail is told and the unread badge reloads. */
class DetailCallback(private val presenter: NoticeDetailPresenter) : RequestCallback {
    override fun onSuccess(s: Any) {
        if (answer<NoticeDTO>(s, presenter.view::onApiError) == null) return
        presenter.view.publishEvent()
        EventBus.getDefault().post(CustomEventApp(reloadBadge = true))
    }

    override fun onError(t: Throwable) = presenter.view.onError(t)
}

/** The data of a 200 reply, else the reply's message and code go to [failed]. */
@Suppress("UNCHECKED_CAST")
internal fun <T> answer(s: Any, failed: (String?, Int?) -> Unit): T? {
    val res = s as ResultResponse<T>
    if (res.code == 200 && res.data != null) return res.data
    failed(res.message, res.code)
    return null
}
