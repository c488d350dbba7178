/*
 * Gson target for one page of AiPackDTO entries, read from "data", plus the page_token string.
 */
package jp.calsazo.koremana.model

import com.google.gson.annotations.SerializedName

class ListAiPackDTO {
    var data : ArrayList<AiPackDTO> = ArrayList()
    @SerializedName("page_token")
    var pageToken : String = ""
}
