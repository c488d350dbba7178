/*
 * Pairs an exercise id with an integer status and carries both through an Android Parcel, with the
 * id first and the status second in both writeToParcel and createFromParcel.
 */
package jp.calsazo.koremana.model

import android.os.Parcel
import android.os.Parcelable

class LessonExerciseDTO(
    private var id: String?,
    private var status: Int
) : DTO() {
    constructor() : this("", -1)

    fun getStatus(): Int = status

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is LessonExerciseDTO) return false

        // Equal only when both the ids (two nulls count as equal) and the statuses match.
        return if (id != other.id) false else status == other.status
    }

    override fun hashCode(): Int {
        // A null id hashes to 0 through Kotlin's nullable hashCode.
        var result = id.hashCode()
        result = 31 * result + status.hashCode()
        return result
    }

    override fun toString(): String {
        return "LessonExerciseDTO(id=$id, status=$status)"
    }

    class Creator : Parcelable.Creator<LessonExerciseDTO> {
        override fun createFromParcel(source: Parcel): LessonExerciseDTO {
            return LessonExerciseDTO(
                // ID =
                source.readString(),
                // Status =
                source.readInt()
            )
        }

        override fun newArray(size: Int): Array<LessonExerciseDTO?> {
            return arrayOfNulls(size)
        }

    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.apply {
            // A null id is written as a null string and comes back as null, since the reader does
            // not apply !!.
            writeString(id)
            writeInt(status)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<LessonExerciseDTO> = Creator()
    }
}
