/*
 * Holds three nullable response values for Gson. The list has no annotation, so its JSON key is
 * its own field name.
 */
package jp.calsazo.koremana.model

import com.google.gson.annotations.SerializedName

data class ResponseDetail (
    @SerializedName("kjTorokuZumiFlag") val kjTorokuZumiFlag: String? = null,
    @SerializedName("mailAddressMask") val mailAddressMask: String? = null,
    val mailMagazineInfomation: List<MailMagazineInfomation>? = null
)
