/*
 * Holds a speciality's id and name and writes them to a Parcel as two strings. CREATOR reads them
 * back in the same order, so adding a field means changing both sides together.
 */
package jp.calsazo.koremana.model

import android.os.Parcel
import android.os.Parcelable

data class SpecialityDTO(
    val id: String = "",
    val name: String = ""
) : DTO() {

    override fun writeToParcel(out: Parcel, flags: Int) = with(out) {
        writeString(id)
        writeString(name)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SpecialityDTO> = object : Parcelable.Creator<SpecialityDTO> {
            override fun createFromParcel(parcel: Parcel) = with(parcel) {
                SpecialityDTO(readString()!!, readString()!!)
            }

            override fun newArray(size: Int) = arrayOfNulls<SpecialityDTO>(size)
        }
    }
}
