/*
 * Mutable login state; status starts at 0, and only markCompleted, which sets it to 1, can change
 * it.
 */
package jp.calsazo.koremana.model

class LoginProcessData {
    var screenCode : Int = 3
    var kjTorokuZumiFlag : Int = 0
    var sessionID : String? = null
    var authID : String? = null
    var memberID : String? = null
    var status = 0
        private set
    var memberType = 1
    fun markCompleted(){
        status = 1
    }
}
