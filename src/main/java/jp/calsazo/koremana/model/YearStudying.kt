/*
 * Holds the selected school year as an id and a name, and parcels them as an int followed by a
 * string.
 */
package jp.calsazo.koremana.model

import android.os.Parcel
import android.os.Parcelable

/**
 * 【DTO】選択中の学年
 */
data class YearStudying(
        // ID
        val id: Int,

        // 学年名
        val name: String
) : DTO() {
    /**
     * The empty instance uses id -1 and a blank name.
     */
    constructor() : this(-1, "")

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(id)
        out.writeString(name)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<YearStudying> = Creator()
    }

    class Creator : Parcelable.Creator<YearStudying> {
        override fun createFromParcel(parcel: Parcel): YearStudying {
            // Kotlin evaluates arguments left to right, so readInt runs before readString,
            // matching the order in writeToParcel.
            return YearStudying(parcel.readInt(), parcel.readString())
        }

        override fun newArray(size: Int): Array<YearStudying?> {
            return arrayOfNulls(size)
        }
    }

}
