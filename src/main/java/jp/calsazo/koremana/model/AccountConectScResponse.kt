package jp.calsazo.koremana.model

/** Reply of the SC service's connected-account lookup. */
class AccountConectScResponse {
    val status: String? = null
    val responseDetail: ResponseDetail? = null
}
