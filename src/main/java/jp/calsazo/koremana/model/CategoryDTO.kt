/*
 * Holds one category row. Every field has a default of zero or empty, so keys missing from a reply
 * still leave values. writeToParcel and CREATOR must keep the same seven-field order: id, title,
 * name, nextId, lessonDone, lessonTotal, subjectId.
 */
package jp.calsazo.koremana.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/** 【DTO】カテゴリー */
data class CategoryDTO(
    val id: Int = 0,
    val title: String = "",
    val name: String = "",
    @SerializedName("next_id")
    val nextId: Int = 0,
    @SerializedName("lesson_done")
    val lessonDone: String = "",
    @SerializedName("lesson_total")
    val lessonTotal: String = "",
    @SerializedName("subject_id")
    var subjectId: Int = 0
) : DTO() {
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(id)
        out.writeString(title)
        out.writeString(name)
        out.writeInt(nextId)
        out.writeString(lessonDone)
        out.writeString(lessonTotal)
        out.writeInt(subjectId)
    }

    companion object {
        @JvmField val CREATOR = object : Parcelable.Creator<CategoryDTO> {
            // Reads in writeToParcel's order, turning any null string into an empty one;
            // lessonDone and lessonTotal stay strings, exactly as they were written.
            override fun createFromParcel(p: Parcel) = CategoryDTO(p.readInt(), p.readString() ?: "", p.readString() ?: "",
                p.readInt(), p.readString() ?: "", p.readString() ?: "", p.readInt())
            override fun newArray(size: Int): Array<CategoryDTO?> = arrayOfNulls(size)
        }
    }
}
