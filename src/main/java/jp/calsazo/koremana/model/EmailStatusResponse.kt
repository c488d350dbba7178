/*
 * Holds a response's status and detail; isSuccess is true only for exactly "success".
 */
package jp.calsazo.koremana.model

data class EmailStatusResponse(
    var status: String,
    var responseDetail: ResponseDetail
) {

    fun isSuccess(): Boolean {
        return this.status == "success"
    }

}
