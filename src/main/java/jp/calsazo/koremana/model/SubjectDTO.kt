/*
 * Holds a subject's id, name, optional memo and English name. They are written to a Parcel as an
 * int and then three strings, in constructor order.
 */
package jp.calsazo.koremana.model

import android.os.Parcel
import android.os.Parcelable

data class SubjectDTO(
    val id: Int = -1,
    val name: String = "",
    val memo: String? = "",
    val eng_name: String? = ""
) : DTO() {

    override fun writeToParcel(out: Parcel, flags: Int) = with(out) {
        writeInt(id)
        writeString(name)
        writeString(memo)
        writeString(eng_name)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SubjectDTO> = object : Parcelable.Creator<SubjectDTO> {
            override fun createFromParcel(parcel: Parcel) = with(parcel) {
                // memo and eng_name may come back null, since writeString accepts null, but name
                // is asserted to be non-null.
                SubjectDTO(readInt(), readString()!!, readString(), readString())
            }

            override fun newArray(size: Int) = arrayOfNulls<SubjectDTO>(size)
        }
    }
}
