/*
 * Groups shukudai packs and curriculum packs under a date string, as read by Gson from snake_case
 * keys. The two private @Transient fields are skipped by Gson and keep their defaults, false and
 * -1.
 */
package jp.calsazo.koremana.model

import android.annotation.SuppressLint

import com.google.gson.annotations.SerializedName

@SuppressLint("ParcelCreator")
data class SchedulePackDTO(
    @SerializedName("date")
    val date: String = "2023-03-30",
    @SerializedName("shukudai_packs")
    val shukudaiPacks: ArrayList<ShukudaiPacksDTO> = arrayListOf(),
    @SerializedName("curriculum_packs")
    val curriculumPacks: ArrayList<CurriculumPacks> = arrayListOf(),
    @Transient
    private var isInserted: Boolean = false,
    @Transient
    private var indexToInsert: Int = -1,
) : DTO()
