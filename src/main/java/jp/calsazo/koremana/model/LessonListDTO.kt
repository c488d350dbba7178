/*
 * Carries one lesson row's string fields and its exercise list, and copies it across an Android
 * Parcel. writeToParcel writes ten strings in declaration order and then the exercises. The Parcel
 * constructor reads them back in that same order through readExercises, so any field that is added
 * or moved must change on both sides together.
 */
package jp.calsazo.koremana.model

import android.os.Parcel
import android.os.Parcelable

/**
 * As a data class, its equals, hashCode, toString and copy include the private properties as well
 * as the public ones.
 */
data class LessonListDTO(
    var id: String = "",
    var title: String = "",
    var thumbnail: String = "",
    private var category_code: String = "",
    private var next_id: String = "",
    private var end_watch: String = "",
    private var watching_flag: String = "",
    private var lesson_rating: String = "",
    var status: String = "",
    private var video_id: String = "",
    var exercises: ArrayList<LessonExerciseDTO> = ArrayList()
) : DTO() {

    /**
     * Each read takes the next value in write order, and the !! throws if a null string sits in
     * that slot.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        readExercises(parcel)
    ) {
    }

    /**
     * Gives read-only access to the private end_watch; getNextId and getVideoId below do the same
     * for their fields.
     */
    fun getEndWatch(): String {
        return end_watch
    }

    fun getNextId(): String {
        return next_id
    }

    fun getVideoId(): String {
        return video_id
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(title)
        parcel.writeString(thumbnail)
        parcel.writeString(category_code)
        parcel.writeString(next_id)
        parcel.writeString(end_watch)
        parcel.writeString(watching_flag)
        parcel.writeString(lesson_rating)
        parcel.writeString(status)
        parcel.writeString(video_id)
        // Exercise count followed by each exercise written in place
        parcel.writeInt(exercises.size)
        for (exercise in exercises) {
            exercise.writeToParcel(parcel, flags)
        }
    }

    /**
     * The companion is named CREATOR so that it serves as this type's Parcelable.Creator, and it
     * builds instances through the Parcel constructor.
     */
    companion object CREATOR : Parcelable.Creator<LessonListDTO> {
        override fun createFromParcel(parcel: Parcel): LessonListDTO {
            return LessonListDTO(parcel)
        }

        override fun newArray(size: Int): Array<LessonListDTO?> {
            return arrayOfNulls(size)
        }

        // Reads the exercise count, then that many exercises
        private fun readExercises(parcel: Parcel): ArrayList<LessonExerciseDTO> {
            val count = parcel.readInt()
            // Sizes the list to the count up front. A count of 0 gives an empty list, and a
            // negative count makes the ArrayList constructor throw.
            val list = ArrayList<LessonExerciseDTO>(count)
            for (i in 0 until count) {
                list.add(LessonExerciseDTO.CREATOR.createFromParcel(parcel))
            }
            return list
        }
    }
}
