/*
 * Answer progress counters for an exercise set, mapped from JSON by Gson and passed as a Parcel as
 * seven plain ints. writeToParcel writes them in declaration order. createFromParcel passes seven
 * reads positionally to the constructor, relying on that same order.
 */
package jp.calsazo.koremana.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * 問題回答状況DTO
 *
 */
data class ExerciseProgressDTO(
    // 解答済数
    val done: Int = 0,
    // 正答数
    val correct: Int = 0,
    // 誤答数
    val incorrect: Int = 0,
    // 未回答数
    val undone: Int = 0,
    // 問題数
    val total: Int = 0,
    // 次の問題ID
    @SerializedName("next_undone")
    val nextUndone: Int = 0,
    // 次の誤答問題ID
    @SerializedName("next_incorrect")
    val nextIncorrect: Int = 0
) : DTO() {

    /**
     * Parcelに書き込む
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        // Each property is one int in declaration order, and the reader has no field names to go
        // by.
        out.writeInt(done)
        out.writeInt(correct)
        out.writeInt(incorrect)
        out.writeInt(undone)
        out.writeInt(total)
        out.writeInt(nextUndone)
        out.writeInt(nextIncorrect)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<ExerciseProgressDTO> {
            override fun createFromParcel(parcel: Parcel): ExerciseProgressDTO {
                // Kotlin evaluates arguments left to right, so the first read fills done and the
                // seventh fills nextIncorrect. Adding or reordering a property without updating
                // both methods shifts every value after it.
                return ExerciseProgressDTO(
                    parcel.readInt(),
                    parcel.readInt(),
                    parcel.readInt(),
                    parcel.readInt(),
                    parcel.readInt(),
                    parcel.readInt(),
                    parcel.readInt()
                )
            }

            override fun newArray(size: Int): Array<ExerciseProgressDTO?> {
                return arrayOfNulls(size)
            }
        }
    }
}
