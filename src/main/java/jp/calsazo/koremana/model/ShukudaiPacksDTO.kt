package jp.calsazo.koremana.model

import android.annotation.SuppressLint

import app.annotation.c

/**
 * Every field has a default, so there is a no-argument constructor. date alone is mutable,
 * unannotated and transient, and starts null. It still counts in equals and hashCode.
 */
@SuppressLint("ParcelCreator")
data class ShukudaiPacksDTO(
    @c("id")
    val id: Int = 0,
    @c("title")
    val title: String = "",
    @c("large_subject_id")
    val largeSubjectID: Int = 0,
    @c("large_subject_name")
    val largeSubjectName: String = "",
    @c("done_lessons_in_pack")
    val doneLessonsInPack: Int = 0,
    @c("done_exercises")
    val doneExercises: Int = 0,
    @c("total_lessons")
    val totalLessons: Int = 0,
    @c("distribution_target")
    val distributionTarget: Int = 0,
    @c("next_undone")
    val nextUndone: Int = 0,
    @c("next_incorrect")
    val nextIncorrect: Int = 0,
    @c("incorrect_in_pack")
    val incorrectInPack: Int = 0,
    @c("status")
    val status: Int = 0,
    @c("has_visited")
    val hasVisited: Int = 0,
    @c("achievement_status")
    val achievementStatus: Int = 0,
    @c("in_process")
    val inProcess: Int = 0,
    @c("target_progress")
    val targetProgress: Int = 0,
    @Transient
    var date: String? = null,
) : DTO()
