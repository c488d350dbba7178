/*
 * Holds a school's ID and four name strings and moves them through an Android Parcel.
 * writeToParcel writes the five strings in declaration order, and Creator reads them back in that
 * same order into the primary constructor.
 */
package jp.calsazo.koremana.model

import android.os.Parcel
import android.os.Parcelable

data class SchoolDTO(
        val id: String,
        val name: String,
        val short_name: String,
        val kana_name: String,
        val hira_name: String
) : DTO() {
    /**
     * Gives an instance with all five fields empty, for callers that need one without data.
     */
    constructor() : this("", "", "", "", "")

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SchoolDTO> = SchoolDTO.Creator()
    }

    class Creator : Parcelable.Creator<SchoolDTO> {
        override fun createFromParcel(parcel: Parcel): SchoolDTO {
            // Each !! throws if the parcel yields a null string. The non-null property types keep
            // every written value non-null.
            return SchoolDTO(
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!)
        }

        override fun newArray(size: Int): Array<SchoolDTO?> {
            return arrayOfNulls(size)
        }
    }


    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(this.id)
        out.writeString(this.name)
        out.writeString(this.short_name)
        out.writeString(this.kana_name)
        out.writeString(this.hira_name)
    }

}
