/*
 * Holds the fields for an edit-pack request and serializes them to a JSON object with snake_case
 * keys, identifying the pack by pack_id.
 */
package jp.calsazo.koremana.model.request

import org.json.JSONObject

data class RequestEditPack(
    val packId: String,
    val title: String,
    val largeSubjectsId: Int,
    val startAt: String,
    val endAt: String,
    val lessonIds: String,
    val hardMode: Int,
    val isPublic: Int,
    val examResultRank: Int?,
    val examResultCount: Int?
) {
    fun toJson(): JSONObject {
        val jsonObject = JSONObject()
        jsonObject.put("pack_id", packId)
        jsonObject.put("title", title)
        jsonObject.put("large_subjects_id", largeSubjectsId)
        jsonObject.put("start_at", startAt)
        jsonObject.put("end_at", endAt)
        jsonObject.put("lesson_ids", lessonIds)
        jsonObject.put("hard_mode", hardMode)
        jsonObject.put("is_public", isPublic)
        // A null rank or count is written as -1, so both keys are always present; for example
        // examResultRank = null gives "exam_result_rank": -1.
        jsonObject.put("exam_result_rank", examResultRank ?: -1)
        jsonObject.put("exam_result_count", examResultCount ?: -1)
        return jsonObject
    }
}
