/*
 * Builds JSON request bodies from one submitted exercise answer, and each method picks its own key
 * set for a different kind of submission. Nullable fields drop out of the output, because
 * org.json's put with a null value removes the key instead of writing null. The lessonId property
 * is the only mutable state. clearLessonId empties it, after which the methods that check it leave
 * out lesson_id, while toJsonFull and toJsonPack still send an empty string.
 */
package jp.calsazo.koremana.model

import org.json.JSONObject

data class SubmitAnswer(
    private var lessonId: String = "",
    private val exerciseId: String = "",
    private val ansId: String = "0",
    private val type: String = "",
    private val correct: Int = 0,
    private val elapsedTime: Int = 0,
    private val elapsedTimeExactly: Int? = null,
    val exerciseMainId: String? = null,
    private val isFirstVocab: Int? = null,
    private val vocabName: String? = null,
    private val vocabIds: ArrayList<String>? = null,
    private val vocabTapped: ArrayList<Boolean>? = null,
    private val explanationIds: ArrayList<String>? = null,
    private val explanationTapped: ArrayList<Boolean>? = null,
    private val largeSubject: Int = 1,
    private val index: Int = 0,
) {
    /**
     * Sends lesson_id even when it is empty, and leaves out elapsedTimeExactly, exerciseMainId,
     * isFirstVocab, vocabName and largeSubject entirely.
     */
    fun toJsonFull(): JSONObject {
        return JSONObject().apply {
            put("lesson_id", lessonId)
            put("exercise_id", exerciseId)
            put("ans_id", ansId)
            put("type", type)
            put("correct", correct)
            put("elapsed_time", elapsedTime)
            put("vocab_ids", vocabIds)
            put("vocab_tapped", vocabTapped)
            put("explanation_ids", explanationIds)
            put("explanation_tapped", explanationTapped)
            put("index", index)
        }
    }

    fun toJsonMainExercise(): JSONObject {
        return JSONObject().apply {
            // An empty lessonId leaves the key out, but a blank one such as a single space is
            // still sent, unlike in toJsonWithExplanations.
            if (lessonId.isNotEmpty()) {
                put("lesson_id", lessonId)
            }
            put("exercise_id", exerciseId)
            put("ans_id", ansId)
            put("type", type)
            put("correct", correct)
            put("elapsed_time", elapsedTime)
            put("vocab_ids", vocabIds)
            put("vocab_tapped", vocabTapped)
            put("index", index)
            // The three word-drill keys are sent only when exerciseMainId has non-blank text, and
            // vocab_name or is_first_vocab can still be dropped on their own when null.
            if (!exerciseMainId.isNullOrBlank()) {
                put("vocab_name", vocabName)
                put("exercise_main_id", exerciseMainId)
                put("is_first_vocab", isFirstVocab)
            }
        }
    }


    fun toJsonPack(): JSONObject {
        return JSONObject().apply {
            put("ans_id", ansId)
            put("index", index)
            put("large_subjects_id", largeSubject)
            put("exercise_id", exerciseId)
            // Pack submissions reuse lessonId as pack_id, and this format carries
            // large_subjects_id but no type.
            put("pack_id", lessonId)
            put("correct", correct)
            put("elapsed_time", elapsedTime)
            put("vocab_ids", vocabIds)
            put("vocab_tapped", vocabTapped)
            put("explanation_ids", explanationIds)
            put("explanation_tapped", explanationTapped)
        }
    }

    fun toJsonWithExplanations(): JSONObject {
        return JSONObject().apply {
            if (lessonId.isNotBlank()) {
                put("lesson_id", lessonId)
            }
            put("exercise_id", exerciseId)
            put("ans_id", ansId)
            put("type", type)
            put("correct", correct)
            put("elapsed_time", elapsedTime)
            // Written only when a precise time was supplied, and elapsed_time is always sent
            // alongside it.
            elapsedTimeExactly?.let {
                put("elapsed_time_exactly", it)
            }
            put("vocab_ids", vocabIds)
            put("vocab_tapped", vocabTapped)
            put("explanation_ids", explanationIds)
            put("explanation_tapped", explanationTapped)
            put("large_subjects_id", largeSubject)
        }
    }

    /**
     * Leaves out every lesson and explanation key, keeping the exercise, timing and vocabulary
     * fields plus largeSubject.
     */
    fun toJsonCompact(): JSONObject {
        return JSONObject().apply {
            put("exercise_id", exerciseId)
            put("ans_id", ansId)
            put("type", type)
            put("correct", correct)
            put("elapsed_time", elapsedTime)
            elapsedTimeExactly?.let {
                put("elapsed_time_exactly", it)
            }
            put("vocab_ids", vocabIds)
            put("vocab_tapped", vocabTapped)
            put("large_subjects_id", largeSubject)
        }
    }

    fun toJsonDetailed(includeIndex: Boolean): JSONObject {
        return JSONObject().apply {
            if (lessonId.isNotEmpty()) {
                put("lesson_id", lessonId)
            }
            put("exercise_id", exerciseId)
            put("ans_id", ansId)
            put("type", type)
            put("correct", correct)
            put("elapsed_time", elapsedTime)
            if (!exerciseMainId.isNullOrBlank()) {
                put("exercise_main_id", exerciseMainId)
            }
            elapsedTimeExactly?.let {
                put("elapsed_time_exactly", it)
            }
            put("is_first_vocab", isFirstVocab)
            put("vocab_name", vocabName)
            put("vocab_ids", vocabIds)
            put("vocab_tapped", vocabTapped)
            // Fixed at 2 whatever the largeSubject property holds.
            put("large_subjects_id", 2)
            // parseJsonSubmitWordEnglish passes true only for non-lesson submissions, so a lesson
            // call gives no index key.
            if (includeIndex) {
                put("index", index)
            }
        }
    }

    /** A word answered in an English lesson's word drill: lesson results carry no index, pack results do. */
    fun parseJsonSubmitWordEnglish(isLesson: Boolean): JSONObject = toJsonDetailed(!isLesson)

    /**
     * Later toJson calls on this same instance see the empty id.
     */
    fun clearLessonId() {
        lessonId = ""
    }
}
