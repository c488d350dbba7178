/*
 * Holds the fields for a create-pack request and turns them into a JSON object whose snake_case
 * keys map one to one onto the properties; toJson builds a new object on each call.
 */
package jp.calsazo.koremana.model.request

import org.json.JSONObject

data class RequestCreatePack(
    val title: String,
    val largeSubjectsId: Int,
    val startAt: String,
    val endAt: String,
    val lessonIds: String,
    val hardMode: Int,
    val isPublic: Int,
    val copyPackId: String) {
    fun toJson(): JSONObject {
        val jsonObject = JSONObject()
        jsonObject.put("title", title)
        jsonObject.put("large_subjects_id", largeSubjectsId)
        jsonObject.put("start_at", startAt)
        jsonObject.put("end_at", endAt)
        jsonObject.put("lesson_ids", lessonIds)
        jsonObject.put("hard_mode", hardMode)
        jsonObject.put("is_public", isPublic)
        jsonObject.put("copy_pack_id", copyPackId)
        return jsonObject
    }
}
