/*
 * Reads the stored "UUID" preference, defaulting to empty, and passes it to a new UuidLoader that
 * reports back here; onEmpty and onRefresh do nothing.
 */
package app.identity

import app.base.LoadCallbacks
import app.prefs.SessionStore
import loader.UuidLoader
import org.json.JSONException
import pack.PackCallBack

class DeviceUuidManager : PackCallBack, LoadCallbacks {
    lateinit var loader: UuidLoader

    @Throws(JSONException::class)
    fun loadUuid() {
        loader = UuidLoader(this)
        val uuid: String = SessionStore.getInstance().preferenceStore.prefs.getString("UUID", "").orEmpty()
        loader.load(uuid)
    }

    override fun onEmpty() {
    }

    override fun onRefresh() {
    }
}
