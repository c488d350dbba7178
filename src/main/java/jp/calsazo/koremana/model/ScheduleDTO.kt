package jp.calsazo.koremana.model

import android.annotation.SuppressLint

import app.annotation.c

/**
 * Without a supplied date the fixed default "09/07" is used, and liveStream starts empty.
 */
@SuppressLint("ParcelCreator")
data class ScheduleDTO(
    @c("date")
    val date: String = "09/07",
    @c("is_today")
    val isToday: Boolean = false,
    @c("live_stream")
    val liveStream: ArrayList<LiveStreamDTO> = arrayListOf()
) : DTO()
