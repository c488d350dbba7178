/*
 * Maps the schedule_data and current_lesson JSON keys through Gson and exposes both lists through
 * getters. homeWorkDTOList is transient, so Gson skips it by default, and the lint check for a
 * missing CREATOR is suppressed.
 */
package jp.calsazo.koremana.model

import android.annotation.SuppressLint
import com.google.gson.annotations.SerializedName

@SuppressLint("ParcelCreator")
data class ListScheduleDTO(
        @SerializedName("schedule_data")
        private val scheduleData: ArrayList<ScheduleDTO> = ArrayList(),
        @SerializedName("current_lesson")
        private val currentLesson: ArrayList<DefaultLessonDTO> = ArrayList(),
        @Transient
        private val homeWorkDTOList: ArrayList<SchedulePackDTO>? = ArrayList()
) : DTO() {

    fun getScheduleData() = scheduleData

    fun getCurrentLesson() = currentLesson

    fun getHomeWorkDTOList() = homeWorkDTOList
}
