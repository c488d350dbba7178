package jp.calsazo.koremana.model

import com.google.gson.annotations.SerializedName

/** 【DTO】お知らせ一覧: one page and the URL of the next one (null on the last page). */
class NoticeListDTO {
    var data: ArrayList<NoticeItemDTO> = ArrayList()
    @SerializedName("next_page_url")
    var nextPageUrl: String? = null
}
