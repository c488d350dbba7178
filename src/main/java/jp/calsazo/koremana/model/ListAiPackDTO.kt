package jp.calsazo.koremana.model

import app.annotation.c

/**
 * Unlike the other models here, this does not extend DTO. pageToken defaults to an empty string.
 */
class ListAiPackDTO {
    var data : ArrayList<AiPackDTO> = ArrayList()
    @c("page_token")
    var pageToken : String = ""
}
