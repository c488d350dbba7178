package sf

import jp.calsazo.koremana.model.NoticeDTO
import jp.calsazo.koremana.model.NoticeItemDTO

/** The notice list as its presenter sees it: a first page replaces the rows, later pages append. */
interface ScrollListener {
    fun refreshItems(nextUrl: String?, noticeItems: ArrayList<NoticeItemDTO>)
    fun appendItems(nextUrl: String?, noticeItems: ArrayList<NoticeItemDTO>)
    fun onApiError(message: String?, code: Int?)
    fun onError(e: Throwable)
}

/** The notice detail as its presenter sees it. */
interface DetailView {
    fun bindNotice(item: NoticeDTO)
    /** The notice is marked read. */
    fun publishEvent()
    fun onApiError(message: String?, code: Int?)
    fun onError(e: Throwable)
}
