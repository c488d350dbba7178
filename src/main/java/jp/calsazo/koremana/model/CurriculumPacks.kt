/*
 * Gson model of one curriculum pack that maps snake_case JSON keys such as pack_id and
 * done_lessons_in_pack onto fields, with an optional nested LessonPackDTO; several counters are
 * private and have no getter.
 */
package jp.calsazo.koremana.model

import android.annotation.SuppressLint

import com.google.gson.annotations.SerializedName

/**
 * The lint warning for a missing CREATOR is silenced because the class has no Parcel code; date is
 * a Java transient field, which Gson skips both ways.
 */
@SuppressLint("ParcelCreator")
data class CurriculumPacks(

    @SerializedName("id")
    val id: Int = 0,

    @SerializedName("pack_id")
    val packID: String = "",

    @SerializedName("title")
    val title: String = "",

    @SerializedName("lesson")
    val lesson: LessonPackDTO? = null,

    @SerializedName("has_visited")
    val hasVisited: Int? = null,

    @SerializedName("achievement_status")
    val achievementStatus: Int? = null,

    @SerializedName("done_lessons")
    private val doneLesson: Int = 0,

    @SerializedName("distribution_target")
    private val distributionTarget: Int = 0,

    @SerializedName("done_lessons_in_pack")
    private val doneLessonsInPack: Int = 0,

    @SerializedName("total_lessons")
    private val totalLessons: Int? = null,

    @SerializedName("status")
    val status: Int = 0,

    @SerializedName("in_process")
    val inProcess: Int = 0,

    @SerializedName("target_progress")
    val targetProgress: Int = 0,

    // JSON には含めない
    @field:Transient
    var date: String? = null

) : DTO()
