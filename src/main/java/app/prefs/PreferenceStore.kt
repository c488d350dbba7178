package app.prefs

import android.content.Context
import android.content.SharedPreferences

/**
 * The app's one SharedPreferences file. Ints are written value first (putInt(value, key)) and read
 * default first (getInt(default, key)); the other kinds take the key first.
 */
class PreferenceStore(context: Context) {
    val prefs: SharedPreferences = context.getSharedPreferences("app_prefs", Context.MODE_PRIVATE)

    companion object {
        @JvmStatic
        var instance: PreferenceStore? = null
    }

    fun putString(key: String, value: String?) = prefs.edit().putString(key, value).apply()

    fun getString(key: String, default: String?): String? = prefs.getString(key, default)

    fun putInt(value: Int, key: String) = prefs.edit().putInt(key, value).apply()

    fun getInt(default: Int, key: String): Int = prefs.getInt(key, default)

    fun putBoolean(key: String, value: Boolean) = prefs.edit().putBoolean(key, value).apply()

    fun setBoolean(key: String, value: Boolean) = putBoolean(key, value)

    fun newEntry(key: String, value: Boolean) = putBoolean(key, value)

    fun getBoolean(key: String, default: Boolean): Boolean = prefs.getBoolean(key, default)

    fun getLong(key: String, default: Long): Long = prefs.getLong(key, default)

    fun remove(key: String) = prefs.edit().remove(key).apply()

    /** Forgets the member id parked during a sign-in (SessionStore.saveSemiMemberId). */
    fun removeAccountID() = remove("SAVE_SEMI_MEMBER_ID")
}
