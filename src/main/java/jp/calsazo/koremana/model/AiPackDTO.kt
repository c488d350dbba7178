/*
 * Gson model of an AI pack with its date range, remaining days, exercise counts and ranking. Every
 * constructor parameter has a default, so keys missing from the reply leave zero or empty values.
 */
package jp.calsazo.koremana.model

import com.google.gson.annotations.SerializedName

/** 【DTO】AIパック */
class AiPackDTO(
    val id: String = "",
    val title: String = "",
    @SerializedName("range_date")
    val rangeDate: String = "",
    @SerializedName("remaining_days")
    val remainingDays: Int = 0,
    @SerializedName("exercise_num")
    val exerciseNum: ExerciseNum = ExerciseNum(),
    val ranking: Ranking = Ranking()
) {
    /**
     * Exercise counts of the pack; next_count and remain_exercise come from snake-case keys, and
     * the others match by field name.
     */
    class ExerciseNum(
        @SerializedName("next_count") val nextCount: Int = 0,
        @SerializedName("remain_exercise") val remainExercise: Int = 0,
        val pending: Int = 0,
        val correct: Int = 0,
        val incorrect: Int = 0,
        val total: Int = 0
    )

    /**
     * A rank and the total_people it is counted among.
     */
    class Ranking(
        val rank: Int = 0,
        @SerializedName("total_people") val totalPeople: Int = 0
    )
}
