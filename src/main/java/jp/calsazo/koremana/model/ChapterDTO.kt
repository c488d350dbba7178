/*
 * Holds one chapter whose start and end fields keep snake_case names, with camel-case getters over
 * them. It parcels id, title, type, start and end in that order, and CREATOR reads them back in
 * the same order.
 */
package jp.calsazo.koremana.model

import android.os.Parcel
import android.os.Parcelable

/** A chapter of a video lesson: type 0 text, 1 video; times in seconds. */
data class ChapterDTO(
    val id: Int,
    val title: String,
    val type: Int,
    val time_start: String,
    val time_end: String
) : DTO() {
    /**
     * Returns the same value as time_start, under a camel-case name.
     */
    val timeStart: String get() = time_start
    val timeEnd: String get() = time_end

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(id)
        out.writeString(title)
        out.writeInt(type)
        out.writeString(time_start)
        out.writeString(time_end)
    }

    companion object {
        @JvmField val CREATOR = object : Parcelable.Creator<ChapterDTO> {
            // A null string read back becomes empty, so the non-null fields stay non-null.
            override fun createFromParcel(p: Parcel) =
                ChapterDTO(p.readInt(), p.readString() ?: "", p.readInt(), p.readString() ?: "", p.readString() ?: "")
            override fun newArray(size: Int): Array<ChapterDTO?> = arrayOfNulls(size)
        }
    }
}
