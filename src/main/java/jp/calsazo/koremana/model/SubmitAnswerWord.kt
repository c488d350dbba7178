/*
 * Turns one answered vocabulary problem into a JSON body of problem, choice, correctness, timing
 * and tapped-vocabulary fields.
 */
package jp.calsazo.koremana.model

import org.json.JSONObject

data class SubmitAnswerWord(
    val vocabProblemId: Int = 0,
    private val problemId: String = "",
    private val correct: Int = 0,
    private val choice: Int = 0,
    private val elapsedTime: Int = 0,
    private val vocabName: String? = null,
    private val vocabIds: ArrayList<String> = arrayListOf(),
    private val vocabTapped: ArrayList<Boolean> = arrayListOf(),
) {
    /**
     * vocabProblemId is never written, and a null vocabName removes the vocab_name key instead of
     * sending null.
     */
    fun toJson(): JSONObject {
        return JSONObject().apply {
            put("problem_id", problemId)
            put("correct", correct)
            put("choice", choice)
            put("elapsed_time", elapsedTime)
            put("vocab_name", vocabName)
            put("vocab_ids", vocabIds)
            put("vocab_tapped", vocabTapped)
        }
    }
}
