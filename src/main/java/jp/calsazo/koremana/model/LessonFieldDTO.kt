/*
 * Holds a lesson's title, a done flag and four counters stored as strings, and moves them through
 * an Android Parcel. Creator.createFromParcel reads the title, then the flag, then the four
 * strings, in the order writeToParcel writes them, and the flag travels as an int. equals,
 * hashCode and toString cover all six fields.
 */
package jp.calsazo.koremana.model

import android.os.Parcel
import android.os.Parcelable

class LessonFieldDTO(

    private var title: String?,
    private var isDone: Boolean,
    private var nextExercise: String,
    private var correct: String,
    private var incorrect: String,
    private var totalExercise: String
) : DTO() {

    class Creator : Parcelable.Creator<LessonFieldDTO> {

        /**
         * Only the title read allows null; the other string reads use !! and throw
         * NullPointerException if null was written.
         */
        override fun createFromParcel(parcel: Parcel): LessonFieldDTO = LessonFieldDTO(
            // Title =
            parcel.readString(),
            // Is done =
            parcel.readInt() != 0,
            // Next Exercise =
            parcel.readString()!!,
            // Correct =
            parcel.readString()!!,
            // Incorrect =
            parcel.readString()!!,
            // Total exercise =
            parcel.readString()!!
        )

        override fun newArray(i: Int): Array<LessonFieldDTO?> {
            return arrayOfNulls(i)
        }
    }

    /**
     * The counters are text, so equality is textual: "5" and "05" are unequal even though they
     * name the same number.
     */
    constructor() : this("", false, "5", "5", "5", "20")

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is LessonFieldDTO) return false

        if (title != other.title) return false
        if (isDone != other.isDone) return false
        if (nextExercise != other.nextExercise) return false
        if (correct != other.correct) return false
        if (incorrect != other.incorrect) return false
        return totalExercise == other.totalExercise
    }

    override fun hashCode(): Int {
        var result = title.hashCode()
        // A Boolean adds 1 or 0 here, mirroring the int written for isDone in writeToParcel.
        result = 31 * result + (if (isDone) 1 else 0)
        result = 31 * result + nextExercise.hashCode()
        result = 31 * result + correct.hashCode()
        result = 31 * result + incorrect.hashCode()
        result = 31 * result + totalExercise.hashCode()
        return result
    }

    override fun toString(): String {
        return "LessonFieldDTO(title=$title, isDone=$isDone, nextExercise=$nextExercise, correct=$correct, incorrect=$incorrect, totalExercise=$totalExercise)"
    }


    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(title)
        // On reading, any non-zero int becomes true.
        dest.writeInt(if (isDone) 1 else 0)
        dest.writeString(nextExercise)
        dest.writeString(correct)
        dest.writeString(incorrect)
        dest.writeString(totalExercise)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<LessonFieldDTO> = Creator()
    }


}
