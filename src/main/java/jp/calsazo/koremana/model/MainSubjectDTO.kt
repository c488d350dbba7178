/*
 * Carries a main subject's ID, name and optional list of SubjectDTO entries, and moves them
 * through an Android Parcel. writeToParcel and CREATOR must use the same order: id, name, a null
 * flag, then the list size and each subject's own fields.
 */
package jp.calsazo.koremana.model

import android.os.Parcel
import android.os.Parcelable

data class MainSubjectDTO(
    var id: Int = -1,
    var name: String = "",
    var subjects: ArrayList<SubjectDTO>? = ArrayList()
): DTO(){

    companion object {
        @JvmField val CREATOR = object : Parcelable.Creator<MainSubjectDTO> {
            override fun createFromParcel(parcel: Parcel): MainSubjectDTO {
                val id: Int = parcel.readInt() as Int
                val name: String = parcel.readString() as String
                // A 0 flag means the list was null. Otherwise the size follows, so 1, 2 is read as
                // a present list followed by two subjects, each read by SubjectDTO.CREATOR in
                // turn.
                val subjects: ArrayList<SubjectDTO>? =  if(parcel.readInt() == 0) null else {
                    val size: Int = parcel.readInt()
                    val list = ArrayList<SubjectDTO>(size)
                    for (i in 0 until size) {
                        list.add(SubjectDTO.CREATOR.createFromParcel(parcel))
                    }
                    list
                }
                return MainSubjectDTO(
                    id,
                    name,
                    subjects
                )
            }

            override fun newArray(size: Int): Array<MainSubjectDTO?> {
                return arrayOfNulls(size)
            }
        }
    }


    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(id)
        out.writeString(name)
        // Copying the property to a local lets the null check smart-cast the mutable property.
        val subjects = this.subjects
        if(subjects == null) {
            out.writeInt(0)
        }
        else {
            out.writeInt(1)
            out.writeInt(subjects.size)
            for (subject in subjects) {
                subject.writeToParcel(out, flags)
            }
        }
    }
}
