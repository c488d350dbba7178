/*
 * Holds a member's type, ID, the ID's SHA-256 form and password, with hashCode and toString
 * overriding the data-class defaults.
 */
package jp.calsazo.koremana.model

data class MemberAuth(
    val memberType: Int,
    val memberID: String,
    val memberIDSHA256: String,
    val password: String,
) {
    // hashCode and toString use the order memberID, memberIDSHA256, memberType, password
    override fun hashCode(): Int {
        // equals is still the generated one over the same four properties, so equal objects keep
        // equal hashes.
        var result = memberID.hashCode()
        result = 31 * result + memberIDSHA256.hashCode()
        result = 31 * result + memberType.hashCode()
        result = 31 * result + password.hashCode()
        return result
    }

    override fun toString(): String {
        return "MemberAuth(memberID=$memberID, memberIDSHA256=$memberIDSHA256, memberType=$memberType, password=$password)"
    }
}
