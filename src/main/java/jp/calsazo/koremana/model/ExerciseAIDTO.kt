/*
 * Parcelable record for one exercise result, with Gson keys for the two id fields. writeToParcel
 * writes the five strings in constructor order and Creator reads them back in that order.
 * Reordering either side shifts every field.
 */
package jp.calsazo.koremana.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class ExerciseAIDTO (
    var type:String = "d",
    @SerializedName("exercise_id")
    var exerciseId: String = "",
    @SerializedName("vocab_id")
    var vocabId: String = "",
    var result:String = "",
    var title:String = ""
    ) : DTO() {

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ExerciseAIDTO> = Creator()
    }

    class Creator : Parcelable.Creator<ExerciseAIDTO> {
        override fun createFromParcel(parcel: Parcel): ExerciseAIDTO {
            // The assertions hold because all five properties are non-null Strings, so
            // writeToParcel never writes a null string.
            return ExerciseAIDTO(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<ExerciseAIDTO?> {
            return arrayOfNulls(size)
        }

    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(type)
        out.writeString(exerciseId)
        out.writeString(vocabId)
        out.writeString(result)
        out.writeString(title)
    }
}
