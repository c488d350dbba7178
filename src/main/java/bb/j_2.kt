package bb

import com.google.gson.Gson

/** Gson's toJson as h. */
class j_2 {
    private val gson = Gson()
    fun h(value: Any?): String = gson.toJson(value)
}
