package bb

import com.google.gson.Gson

/** Gson round trip of stored values. */
class JsonSerializer {
    private val gson = Gson()
    fun <T> fromJson(type: Class<T>, json: String?): T? = try { gson.fromJson(json, type) } catch (e: Exception) { null }
    fun toJson(value: Any?): String = gson.toJson(value)
}
