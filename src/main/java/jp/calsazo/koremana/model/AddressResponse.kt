/*
 * Gson-read postal code search result: the code and the addresses that match it.
 */
package jp.calsazo.koremana.model

import com.google.gson.annotations.SerializedName

/** 【DTO】郵便番号検索の結果 */
class AddressResponse {
    @SerializedName("post_code")
    val postCode: String? = null
    val addresses: ArrayList<AddressDTO> = ArrayList()
}
