/*
 * Wraps the pack_data JSON array as a list of SchedulePackDTO, empty by default.
 */
package jp.calsazo.koremana.model

import android.annotation.SuppressLint

import com.google.gson.annotations.SerializedName

@SuppressLint("ParcelCreator")
data class SchedulePackDataDTO(
    @SerializedName("pack_data")
    val packData: ArrayList<SchedulePackDTO> = arrayListOf()
) : DTO()
