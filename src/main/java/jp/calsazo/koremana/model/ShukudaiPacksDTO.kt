/*
 * Holds one shukudai pack's progress counters and status values, read by Gson from snake_case
 * keys, with every JSON-backed field defaulting to 0 or an empty string. The date property is
 * @Transient, so Gson neither reads nor writes it. It starts null and, being a var, can be
 * assigned after parsing.
 */
package jp.calsazo.koremana.model

import android.annotation.SuppressLint

import com.google.gson.annotations.SerializedName

/**
 * The ParcelCreator lint check is silenced because this class declares no CREATOR of its own.
 */
@SuppressLint("ParcelCreator")
data class ShukudaiPacksDTO(
    @SerializedName("id")
    val id: Int = 0,
    @SerializedName("title")
    val title: String = "",
    @SerializedName("large_subject_id")
    val largeSubjectID: Int = 0,
    @SerializedName("large_subject_name")
    val largeSubjectName: String = "",
    @SerializedName("done_lessons_in_pack")
    val doneLessonsInPack: Int = 0,
    @SerializedName("done_exercises")
    val doneExercises: Int = 0,
    @SerializedName("total_lessons")
    val totalLessons: Int = 0,
    @SerializedName("distribution_target")
    val distributionTarget: Int = 0,
    @SerializedName("next_undone")
    val nextUndone: Int = 0,
    @SerializedName("next_incorrect")
    val nextIncorrect: Int = 0,
    @SerializedName("incorrect_in_pack")
    val incorrectInPack: Int = 0,
    @SerializedName("status")
    val status: Int = 0,
    @SerializedName("has_visited")
    val hasVisited: Int = 0,
    @SerializedName("achievement_status")
    val achievementStatus: Int = 0,
    @SerializedName("in_process")
    val inProcess: Int = 0,
    @SerializedName("target_progress")
    val targetProgress: Int = 0,
    @Transient
    var date: String? = null,
) : DTO()
