/*
 * Holds a subject id, a nullable name and a list of CategoryDTO items, with value equality and
 * Parcel round-tripping. setSubjectIdOnCategories writes this object's id into each category. copy
 * builds a new instance with its own list, but that list still points at the same category
 * objects.
 */
package jp.calsazo.koremana.model

import android.os.Parcel
import android.os.Parcelable
import app.annotation.NameAlias

class RangeLessonDTO(@NameAlias("subject_id") val id: Int,
                     @NameAlias("subject_name") val name: String?,
                     @NameAlias("category") val listCategory: ArrayList<CategoryDTO>): DTO() {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is RangeLessonDTO) return false
        return id == other.id
                && name == other.name
                && listCategory == other.listCategory
    }

    override fun hashCode(): Int {
        var result = id.hashCode()
        // A null name contributes 0 to the hash.
        result = 31 * result + (name?.hashCode() ?: 0)
        result = 31 * result + listCategory.hashCode()
        return result
    }

    override fun toString(): String {
        return "RangeLessonDTO(id=$id, name=$name, listCategory=$listCategory)"
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(id)
        // The reader uses readString without a force-unwrap, so a null name survives the round
        // trip.
        out.writeString(name)

        // Size first, then each category
        out.writeInt(listCategory.size)
        for (category in listCategory) {
            category.writeToParcel(out, flags)
        }
    }

    /**
     * Update subject Id of category objects
     */
    fun setSubjectIdOnCategories() {
        // Any exception thrown during the loop is printed and swallowed. Categories already
        // visited keep the new subjectId.
        try {
            listCategory.forEach {
                it.subjectId = this@RangeLessonDTO.id
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * The no-argument form uses -1 as the id, with an empty name and an empty list.
     */
    constructor() : this(-1, "", ArrayList<CategoryDTO>())

    /**
     * Only the list is new. Changing a category through the copy, for example with
     * setSubjectIdOnCategories, changes the original's category too.
     */
    fun copy() = RangeLessonDTO(id, name, ArrayList(listCategory))

    companion object CREATOR : Parcelable.Creator<RangeLessonDTO> {
        override fun createFromParcel(parcel: Parcel): RangeLessonDTO {
            return RangeLessonDTO(
                    parcel.readInt(),
                    parcel.readString(),
                    parcel.readInt().let { size ->
                        val list = ArrayList<CategoryDTO>(size)
                        for (i in 0 until size) {
                            list.add(CategoryDTO.CREATOR.createFromParcel(parcel))
                        }
                        list
                    }
            )
        }

        override fun newArray(size: Int): Array<RangeLessonDTO?> {
            return arrayOfNulls(size)
        }
    }
}
