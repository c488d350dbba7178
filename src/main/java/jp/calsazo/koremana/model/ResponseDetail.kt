package jp.calsazo.koremana.model

import app.annotation.c

/**
 * All fields are nullable with null defaults, so absent values stay null.
 */
data class ResponseDetail (
    @c("kjTorokuZumiFlag") val kjTorokuZumiFlag: String? = null,
    @c("mailAddressMask") val mailAddressMask: String? = null,
    val mailMagazineInfomation: List<MailMagazineInfomation>? = null
)
