/*
 * Holds one category's id, name and exercise progress, and copies it across a Parcel. The nested
 * ExerciseProgressDTO is written inline after the two strings.
 */
package jp.calsazo.koremana.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class ListCategoryProgressDTO(
    @SerializedName("category_id")
    var categoryId : String = "",
    @SerializedName("category_name")
    var categoryName : String = "",
    @SerializedName("exercise_num")
    var exerciseNum : ExerciseProgressDTO = ExerciseProgressDTO(0)
) : DTO()  {

    /**
     * The nested object is rebuilt by its own CREATOR from the current parcel position.
     * ExerciseProgressDTO's write and read must therefore consume the same values.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString()!!,
        ExerciseProgressDTO.CREATOR.createFromParcel(parcel)) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(categoryId)
        parcel.writeString(categoryName)
        // This delegates to the nested object's own writer rather than writing a Parcelable
        // reference, so no type marker is stored.
        exerciseNum.writeToParcel(parcel, flags)
    }

    companion object CREATOR : Parcelable.Creator<ListCategoryProgressDTO> {
        override fun createFromParcel(parcel: Parcel): ListCategoryProgressDTO {
            return ListCategoryProgressDTO(parcel)
        }

        override fun newArray(size: Int): Array<ListCategoryProgressDTO?> {
            return arrayOfNulls(size)
        }
    }
}
