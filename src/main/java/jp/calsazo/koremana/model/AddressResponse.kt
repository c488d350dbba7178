package jp.calsazo.koremana.model

import app.annotation.c

/** 【DTO】郵便番号検索の結果 */
class AddressResponse {
    @c("post_code")
    val postCode: String? = null
    val addresses: ArrayList<AddressDTO> = ArrayList()
}
