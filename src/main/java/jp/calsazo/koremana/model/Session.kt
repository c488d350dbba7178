package jp.calsazo.koremana.model

import app.annotation.c

/**
 * This is a plain class with mutable fields: id and name start null, and secure starts false.
 */
class Session {
    @c("id")
    var id: String? = null
    @c("name")
    var name: String? = null
    @c("secure")
    var secure = false
}
