/*
 * Holds a member ID with a mutable session ID and an optional auth ID.
 */
package jp.calsazo.koremana.model

data class MemberSession(
    val memberID: String,
    var sessionID: String,
    var authID: String?,
)
