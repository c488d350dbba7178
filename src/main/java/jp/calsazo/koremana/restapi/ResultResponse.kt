/*
 * Generic response holder with optional data, code defaulting to -1, empty message.
 */
package jp.calsazo.koremana.restapi

class ResultResponse<T> {
    val data: T? = null
    val code : Int = -1
    val message : String = ""
}
