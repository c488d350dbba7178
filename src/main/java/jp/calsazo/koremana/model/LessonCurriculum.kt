/*
 * Describes one curriculum entry with a name, start and end schedule strings and a done flag,
 * filled by Gson from JSON and passed between Android components through a Parcel. writeToParcel
 * and Creator.createFromParcel must keep the same five-value order, with the flag stored as an
 * int.
 */
package jp.calsazo.koremana.model

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

class LessonCurriculum(
    @SerializedName("id")
    private val id: String,

    @SerializedName("name")
    val name: String,

    @SerializedName("schedule_start")
    val scheduleStart: String,

    @SerializedName("schedule_end")
    val scheduleEnd: String,

    @SerializedName("is_done")
    val isDone: Boolean,

    ) : DTO() {
    constructor() : this("", "", "", "", false)

    class Creator : Parcelable.Creator<LessonCurriculum> {
        // Reads in write order; each !! throws if a null string was written, which the non-null
        // constructor parameters never allow.
        override fun createFromParcel(source: Parcel): LessonCurriculum = LessonCurriculum(
            // id =
            source.readString()!!,
            // Name =
            source.readString()!!,
            // Start Schedule =
            source.readString()!!,
            // End Schedule =
            source.readString()!!,
            // Is Done =
            source.readInt() != 0
        )

        override fun newArray(size: Int): Array<LessonCurriculum?> {
            return arrayOfNulls(size)
        }
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {

        dest.writeString(id)
        dest.writeString(name)
        dest.writeString(scheduleStart)
        dest.writeString(scheduleEnd)
        // Writes 1 for true and 0 for false; the reader treats any non-zero int as true.
        dest.writeInt(if (isDone) 1 else 0)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<LessonCurriculum> = Creator()
    }
}
