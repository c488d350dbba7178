/*
 * Describes one selectable lesson of a range: subject, range, course and ordering data from Gson,
 * plus a local isSelected flag. Identity rests only on category id and lesson id. equals and
 * hashCode ignore every other field, so two rows of the same lesson count as one even when their
 * selection or names differ. Parcelling writes the four constructor fields, the subject id and
 * name, a ten-int array and then rangeName, and CREATOR reads them back in that same order.
 */
package jp.calsazo.koremana.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/** A lesson chosen for a pack's range; equal when category and lesson match. */
data class RangeChoiceLessonDTO(
    @SerializedName("category_id")
    var idCategory: Int = 0,
    @SerializedName("lesson_id")
    var idLesson: String = "",
    @SerializedName("category_name")
    var categoryName: String? = null,
    @SerializedName("lesson_name")
    var lessonName: String? = null
) : DTO(), Cloneable {
    /**
     * An alias that reads and writes idLesson, so both names always hold the same value.
     */
    var lessonId: String
        get() = idLesson
        set(value) { idLesson = value }
    @SerializedName("subject_id") var subjectId: Int = 0
    @SerializedName("subject_name") var subjectName: String? = null
    @SerializedName("subject_order") var subjectOrder: Int = 0
    @SerializedName("subject_level") var subjectLevel: Int = 0
    @SerializedName("range_id") var rangeId: Int = 0
    @SerializedName("range_name") var rangeName: String? = null
    @SerializedName("count_keep_range") var countKeepRange: Int = 0
    @SerializedName("count_range") var countRange: Int = 0
    @SerializedName("is_category2") var isCategory2: Int = 0
    @SerializedName("course_id") var courseId: Int = 0
    @SerializedName("category_order") var categoryOrder: Int = 0
    /**
     * Nullable. Parcelling writes null as -1 and reads any negative value back as null.
     */
    @SerializedName("category_order2") var categoryOrder2: Int? = null
    var isSelected: Boolean = false

    /**
     * Object.clone makes a field-by-field copy. Every field here is an int, a boolean or an
     * immutable string, so changes to the copy's fields do not reach the original.
     */
    public override fun clone(): RangeChoiceLessonDTO = super.clone() as RangeChoiceLessonDTO

    override fun equals(other: Any?): Boolean =
        other is RangeChoiceLessonDTO && other.idCategory == idCategory && other.idLesson == idLesson

    /**
     * Uses the same two fields as equals, so equal items hash alike; for category 3 and lesson
     * "12" the result is 93 plus the hash of "12".
     */
    override fun hashCode(): Int = 31 * idCategory + idLesson.hashCode()

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(idCategory)
        out.writeString(idLesson)
        out.writeString(categoryName)
        out.writeString(lessonName)
        out.writeInt(subjectId)
        out.writeString(subjectName)
        out.writeIntArray(intArrayOf(subjectOrder, subjectLevel, rangeId, countKeepRange, countRange, isCategory2,
            courseId, categoryOrder, categoryOrder2 ?: -1, if (isSelected) 1 else 0))
        out.writeString(rangeName)
    }

    companion object {
        @JvmField val CREATOR = object : Parcelable.Creator<RangeChoiceLessonDTO> {
            override fun createFromParcel(p: Parcel) =
                RangeChoiceLessonDTO(p.readInt(), p.readString() ?: "", p.readString(), p.readString()).apply {
                    subjectId = p.readInt()
                    subjectName = p.readString()
                    val n = p.createIntArray()!!
                    subjectOrder = n[0]; subjectLevel = n[1]; rangeId = n[2]; countKeepRange = n[3]; countRange = n[4]
                    isCategory2 = n[5]; courseId = n[6]; categoryOrder = n[7]; categoryOrder2 = n[8].takeIf { it >= 0 }
                    isSelected = n[9] == 1
                    rangeName = p.readString()
                }
            override fun newArray(size: Int): Array<RangeChoiceLessonDTO?> = arrayOfNulls(size)
        }
    }
}
