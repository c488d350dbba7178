package jp.calsazo.koremana.model

import android.annotation.SuppressLint

import app.annotation.c

/**
 * packData defaults to an empty ArrayList when no value is passed.
 */
@SuppressLint("ParcelCreator")
data class SchedulePackDataDTO(
    @c("pack_data")
    val packData: ArrayList<SchedulePackDTO> = arrayListOf()
) : DTO()
