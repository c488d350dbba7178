/*
 * Holds three strings that Gson fills from the JSON keys named in each annotation. None of them
 * has a default.
 */
package jp.calsazo.koremana.model

import com.google.gson.annotations.SerializedName

data class ResponseDetailDTO(
    @SerializedName("syokiPassFlag")
    val syokiPassFlag: String,
    @SerializedName("kjTorokuZumiFlag")
    val kjTorokuZumiFlag: String,
    @SerializedName("keiyakuServiceList")
    val keiyakuServiceList: String
)
