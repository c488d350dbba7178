/*
 * Holds one lesson pack as Gson fills it from JSON, with each key named by @SerializedName, and
 * copies it across a Parcel. Every parameter has a default, so Kotlin also generates a no-argument
 * constructor. Keys missing from the JSON then leave -1 in the two ints and empty strings
 * elsewhere.
 */
package jp.calsazo.koremana.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class LessonPackDTO(
    @SerializedName("large_subject_id")
    var largeSubjectID: Int = -1,
    @SerializedName("large_subject_name")
    var largeSubjectName: String = "",
    @SerializedName("subject_name")
    var subjectName: String = "",
    @SerializedName("category_name")
    var categoryName: String = "",
    @SerializedName("id")
    var id: String = "",
    @SerializedName("name")
    var name: String = "",
    @SerializedName("thumbnail")
    var thumbnail: String = "",
    @SerializedName("video_id")
    var videoId: String = "",
    @SerializedName("status")
    var status: Int = -1
) : DTO() {
    /**
     * Reads in the order writeToParcel writes: an int, seven strings, then the status int. A
     * mismatch here would shift every later value.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readInt()
    ) {
    }

    /**
     * The write order must match the Parcel constructor's reads exactly, so the ints stay first
     * and last.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(largeSubjectID)
        parcel.writeString(largeSubjectName)
        parcel.writeString(subjectName)
        parcel.writeString(categoryName)
        parcel.writeString(id)
        parcel.writeString(name)
        parcel.writeString(thumbnail)
        parcel.writeString(videoId)
        parcel.writeInt(status)
    }

    /**
     * The companion is named CREATOR so that it serves as this type's Parcelable.Creator.
     */
    companion object CREATOR : Parcelable.Creator<LessonPackDTO> {
        override fun createFromParcel(parcel: Parcel): LessonPackDTO {
            return LessonPackDTO(parcel)
        }

        override fun newArray(size: Int): Array<LessonPackDTO?> {
            return arrayOfNulls(size)
        }
    }
}
