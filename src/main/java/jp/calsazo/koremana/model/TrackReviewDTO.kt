/*
 * Carries the tap_lesson_num count, mapped through Gson's SerializedName annotation, as a DTO
 * subclass.
 */
package jp.calsazo.koremana.model

import android.annotation.SuppressLint

import com.google.gson.annotations.SerializedName

@SuppressLint("ParcelCreator")
data class TrackReviewDTO(@field:SerializedName("tap_lesson_num") private var tapLessonNum: Int = 0) : DTO()
