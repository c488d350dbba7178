/*
 * Mutable holder for a session's id, name and secure flag, which Gson fills from matching keys.
 */
package jp.calsazo.koremana.model

import com.google.gson.annotations.SerializedName

class Session {
    @SerializedName("id")
    var id: String? = null
    @SerializedName("name")
    var name: String? = null
    @SerializedName("secure")
    var secure = false
}
