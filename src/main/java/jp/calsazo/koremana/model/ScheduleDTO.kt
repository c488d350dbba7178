/*
 * Holds a schedule entry read by Gson: a date string, a today flag, and its live streams, which
 * default to an empty list.
 */
package jp.calsazo.koremana.model

import android.annotation.SuppressLint

import com.google.gson.annotations.SerializedName

@SuppressLint("ParcelCreator")
data class ScheduleDTO(
    @SerializedName("date")
    val date: String = "09/07",
    @SerializedName("is_today")
    val isToday: Boolean = false,
    @SerializedName("live_stream")
    val liveStream: ArrayList<LiveStreamDTO> = arrayListOf()
) : DTO()
