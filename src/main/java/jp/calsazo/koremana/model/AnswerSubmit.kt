/*
 * Assigning result or explanation stores the raw string and parses it at once, so the fields
 * reflect the last string assigned. parseJson and parseVocabJson both go through result. Keys
 * present in the JSON replace the current values, and absent keys leave whatever an earlier parse
 * set.
 */
package jp.calsazo.koremana.model

import org.json.JSONArray
import org.json.JSONObject

/**
 * The answer a page sends through window.Android.submitAnswer(JSON), read with SubmitAnswer's keys
 * (ans_id, correct, type, elapsed_time_exactly, vocab_name, vocab_ids, vocab_tapped); absent keys
 * keep their defaults. listExplanation sends explanation_ids / explanation_tapped.
 */
class AnswerSubmit {
    var ansId = "0"
    val answer get() = ansId
    var isCorrect = false
    var type = 1
    var elapsedTimeExactly: Int? = null
    var vocab = ""
    var listVocabId = ArrayList<String>()
    var listVocabTab = ArrayList<Boolean>()
    var explanationIds = ArrayList<String>()
    var explanationTapped = ArrayList<Boolean>()

    var result = ""
        set(value) {
            field = value
            parse(value) { parseCommonFields(it) }
        }

    var explanation = ""
        set(value) {
            field = value
            // The explanation lists are always replaced: a missing array yields an empty list,
            // unlike the vocab arrays, which are kept.
            parse(value) {
                explanationIds = strings(it.optJSONArray("explanation_ids"))
                explanationTapped = booleans(it.optJSONArray("explanation_tapped"))
            }
        }

    fun parseJson(json: String) {
        result = json
    }

    fun parseVocabJson(json: String) {
        result = json
    }

    fun parseCommonFields(json: JSONObject) {
        ansId = json.optString("ans_id", ansId)
        // Only a correct value of 1 counts as true; 2 gives false. When the key is absent, the
        // current value is encoded back as 1 or 0, so it is kept.
        isCorrect = json.optInt("correct", if (isCorrect) 1 else 0) == 1
        type = json.optInt("type", type)
        // Set only when the key exists, so null means the page never sent it.
        if (json.has("elapsed_time_exactly")) elapsedTimeExactly = json.optInt("elapsed_time_exactly")
        vocab = json.optString("vocab_name", vocab)
        json.optJSONArray("vocab_ids")?.let { listVocabId = strings(it) }
        json.optJSONArray("vocab_tapped")?.let { listVocabTab = booleans(it) }
    }

    /** Malformed JSON from a page is only logged; the fields keep what they held. */
    private fun parse(json: String, read: (JSONObject) -> Unit) {
        try {
            read(JSONObject(json))
        } catch (e: org.json.JSONException) {
            e.printStackTrace()
        }
    }

    /**
     * A null array gives length 0, so the !! is never reached.
     */
    private fun strings(a: JSONArray?) = ArrayList((0 until (a?.length() ?: 0)).map { a!!.getString(it) })

    private fun booleans(a: JSONArray?) = ArrayList((0 until (a?.length() ?: 0)).map { a!!.optBoolean(it) })
}
