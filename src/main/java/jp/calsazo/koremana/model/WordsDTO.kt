/*
 * Holds one text entry with an id and a display int, and parcels it as two strings followed by an
 * int.
 */
package jp.calsazo.koremana.model

import android.os.Parcel
import android.os.Parcelable

/**
 * 文字情報
 */
data class WordsDTO(
        // ID
        val id: String,

        // 表示
        val display: Int,

        // 文字
        val content: String
): DTO() {
    constructor(): this("", 0, "")

    /**
     * The parcel order is id, content, display, which differs from the constructor order of id,
     * display, content. The Creator must follow this write order.
     */
    override fun writeToParcel(out: Parcel, flag: Int) {
        // id
        out.writeString(id)
        // 文字
        out.writeString(content)
        // 表示
        out.writeInt(display)
    }
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<WordsDTO> = Creator()
    }

    class Creator : Parcelable.Creator<WordsDTO> {
        override fun createFromParcel(parcel: Parcel): WordsDTO {
            // id
            val id = parcel.readString()
            // 文字
            val content = parcel.readString()
            // 表示
            val display = parcel.readInt()

            // Values read in parcel order are passed back in constructor order, so display goes
            // second here.
            return WordsDTO(id, display, content)
        }

        override fun newArray(size: Int): Array<WordsDTO?> {
            return arrayOfNulls(size)
        }
    }
}
