package jp.calsazo.koremana.model

import app.annotation.c

/**
 * There are no defaults here, so every field must be supplied when constructing.
 */
data class ResponseDetailDTO(
    @c("syokiPassFlag")
    val syokiPassFlag: String,
    @c("kjTorokuZumiFlag")
    val kjTorokuZumiFlag: String,
    @c("keiyakuServiceList")
    val keiyakuServiceList: String
)
