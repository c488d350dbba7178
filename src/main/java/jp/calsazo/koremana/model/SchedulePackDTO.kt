package jp.calsazo.koremana.model

import android.annotation.SuppressLint

import app.annotation.c

/**
 * Though private and transient, isInserted and indexToInsert still count in equals, hashCode and
 * copy.
 */
@SuppressLint("ParcelCreator")
data class SchedulePackDTO(
    @c("date")
    val date: String = "2023-03-30",
    @c("shukudai_packs")
    val shukudaiPacks: ArrayList<ShukudaiPacksDTO> = arrayListOf(),
    @c("curriculum_packs")
    val curriculumPacks: ArrayList<CurriculumPacks> = arrayListOf(),
    @Transient
    private var isInserted: Boolean = false,
    @Transient
    private var indexToInsert: Int = -1,
) : DTO()
