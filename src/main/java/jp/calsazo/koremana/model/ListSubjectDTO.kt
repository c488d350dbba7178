/*
 * Pairs an id and a name with a SubjectDTO. It is parcelled as an int, then a string, then the
 * subject's own fields, and createFromParcel reads them back in that order. The defaults are an id
 * of -1, an empty name and a default subject.
 */
package jp.calsazo.koremana.model

import android.os.Parcel
import android.os.Parcelable

data class ListSubjectDTO(
        val idMain: Int = -1,
        val nameMain: String = "",
        val subject: SubjectDTO = SubjectDTO()
) : DTO() {
    override fun writeToParcel(parcel: Parcel, flagz: Int) {
        parcel.writeInt(idMain)
        parcel.writeString(nameMain)
        subject.writeToParcel(parcel, flagz)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<ListSubjectDTO> {
            override fun createFromParcel(parcel: Parcel): ListSubjectDTO {
                return ListSubjectDTO(
                        parcel.readInt(),
                        parcel.readString()!!,
                        SubjectDTO.CREATOR.createFromParcel(parcel)
                )
            }

            override fun newArray(size: Int): Array<ListSubjectDTO?> {
                return arrayOfNulls(size)
            }
        }
    }
}
