/*
 * Holds login result fields as strings defaulting to empty, with a mutable list of session
 * entries.
 */
package jp.calsazo.koremana.model.benesse

import java.util.ArrayList

/**
 * ログインドキュメント
 *
 */
class BenesseLoginDTO {
    private var result: String = ""
    private var loginid: String = ""
    var userid: String = ""
    private var resultcode: String = ""
    var session: ArrayList<BenesseSessionDTO> = ArrayList()
    var authid : String = ""
    var onetimeid : String = ""
}
