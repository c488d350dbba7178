package updater

import app.prefs.SessionStore
import http.RequestPayload
import jp.calsazo.koremana.MainActivity
import jp.co.benesse.stlike.R
import org.json.JSONObject

/** Where the SC (mail and member) service is and the key a sign-in gave for it. */
object ScService {
    /** The SC address: system property `sc.base.url`, else the string resource. */
    fun url(path: String): String {
        val base = System.getProperty("sc.base.url")?.takeIf { it.isNotEmpty() } ?: MainActivity.mAppContext.getString(R.string.sc_base_url)
        return (if (base.endsWith("/")) base else "$base/") + path
    }

    /** The X-LOCAL-APP-HTTPS-KEY of the last sign-in. */
    fun key(): String = SessionStore.getInstance().store.getString(KEY, "") ?: ""

    fun body(json: JSONObject) = RequestPayload("application/json; charset=utf-8", json.toString())

    const val KEY = "X_LOCAL_APP_HTTPS_KEY"
}
