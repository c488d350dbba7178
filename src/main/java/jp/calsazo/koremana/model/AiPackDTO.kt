package jp.calsazo.koremana.model

import app.annotation.c

/** 【DTO】AIパック */
class AiPackDTO(
    val id: String = "",
    val title: String = "",
    @c("range_date")
    val rangeDate: String = "",
    @c("remaining_days")
    val remainingDays: Int = 0,
    @c("exercise_num")
    val exerciseNum: ExerciseNum = ExerciseNum(),
    val ranking: Ranking = Ranking()
) {
    class ExerciseNum(
        @c("next_count") val nextCount: Int = 0,
        @c("remain_exercise") val remainExercise: Int = 0,
        val pending: Int = 0,
        val correct: Int = 0,
        val incorrect: Int = 0,
        val total: Int = 0
    )

    class Ranking(
        val rank: Int = 0,
        @c("total_people") val totalPeople: Int = 0
    )
}
