/*
 * Holds a session refresh result and picks one session id out of its session list.
 */
package jp.calsazo.koremana.model

import app.annotation.NameAlias

class RefreshSessionResponse {
    @NameAlias("authid")
    val authId: String? = null
    @NameAlias("userid")
    private val userId: String? = null
    @NameAlias("resultcode")
    private val resultCode: String? = null
    @NameAlias("result")
    private val result: String? = ""
    @NameAlias("session")
    private val session: List<Session>? = null

    val isResultOk: Boolean
        get() = result == "OK"

    /**
     * Returns the id of the first session that is secure and named exactly X-LOCAL-APP-HTTPS-KEY.
     * Returns null when result is not "OK", when the list is null or empty, or when no session
     * matches.
     */
    val localAppHttpsKey: String?
        get() {
            session?.let {
                if (isResultOk) {
                    if (it.isNotEmpty()) {
                        for (ss in it) {
                            if (ss.secure) {
                                if (ss.name == "X-LOCAL-APP-HTTPS-KEY") {
                                    return ss.id
                                }
                            }
                        }
                    }
                }
            }
            return null
        }

}
