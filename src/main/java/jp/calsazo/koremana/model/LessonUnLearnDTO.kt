/*
 * Holds a lesson id, its category names and an exercise total as Gson fills them from JSON, and
 * copies them across a Parcel.
 */
package jp.calsazo.koremana.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * sumExercise is filled from the JSON key total_exercise, not from a key matching its own name.
 */
data class LessonUnLearnDTO(
    @SerializedName("category_list")
    var categoryList: ArrayList<String> = ArrayList(),
    @SerializedName("lesson_id")
    var lessonId: String = "",
    @SerializedName("total_exercise")
    private var sumExercise: Int = 0
) : DTO() {
    /**
     * The category list is read with createStringArrayList to pair with writeStringList. The id
     * and the total then follow in write order.
     */
    constructor(parcel: Parcel) : this(
        parcel.createStringArrayList()!!,
        parcel.readString()!!,
        parcel.readInt()) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeStringList(categoryList)
        parcel.writeString(lessonId)
        parcel.writeInt(sumExercise)
    }

    companion object CREATOR : Parcelable.Creator<LessonUnLearnDTO> {
        override fun createFromParcel(parcel: Parcel): LessonUnLearnDTO {
            return LessonUnLearnDTO(parcel)
        }

        override fun newArray(size: Int): Array<LessonUnLearnDTO?> {
            return arrayOfNulls(size)
        }
    }
}
