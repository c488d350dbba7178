/*
 * Holds a skill's id, name and numeric value. It writes them to a Parcel as two strings and then a
 * float, and CREATOR reads them back in that order.
 */
package jp.calsazo.koremana.model

import android.os.Parcel
import android.os.Parcelable

data class SkillDTO(
    val id: String = "",
    val name: String = "",
    val value: Float = 0f
) : DTO() {
    /**
     * Builds a skill with an empty id from an integer score; for example, a score of 3 is stored
     * as 3.0f.
     */
    constructor(name: String, value: Int) : this("", name, value.toFloat())

    override fun writeToParcel(out: Parcel, flags: Int) = with(out) {
        writeString(id)
        writeString(name)
        writeFloat(value)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SkillDTO> = object : Parcelable.Creator<SkillDTO> {
            override fun createFromParcel(parcel: Parcel) = with(parcel) {
                SkillDTO(readString()!!, readString()!!, readFloat())
            }

            override fun newArray(size: Int) = arrayOfNulls<SkillDTO>(size)
        }
    }
}
