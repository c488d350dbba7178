/*
 * Wraps a single notice badge total and moves it through a Parcel as one int.
 */
package jp.calsazo.koremana.model

import android.os.Parcel
import android.os.Parcelable

data class NoticeBadgeDTO(
    var total: Int = 0
) : DTO() {
    companion object {
        @JvmField val CREATOR = object : Parcelable.Creator<NoticeBadgeDTO> {
            override fun createFromParcel(parcel: Parcel): NoticeBadgeDTO {
                // Reads the single int that writeToParcel writes, and a badge built without
                // arguments has a total of 0.
                val total: Int = parcel.readInt() as Int
                return NoticeBadgeDTO(
                    total
                )
            }

            override fun newArray(size: Int): Array<NoticeBadgeDTO?> {
                return arrayOfNulls(size)
            }
        }
    }


    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(total)
    }
}
