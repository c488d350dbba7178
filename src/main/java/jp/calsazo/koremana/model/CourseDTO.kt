/*
 * Holds a course's name, id and memo and moves them through a Parcel. writeToParcel writes id,
 * name, memo, and the Parcel constructor reads them back in that same order, so the two must
 * change together.
 */
package jp.calsazo.koremana.model

import android.os.Parcel
import android.os.Parcelable

data class CourseDTO(

    val name: String? = "",

    val id: Int = -1,

    private val memo: String? = "" // 備考

) : DTO() {
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(id)
        out.writeString(name)
        out.writeString(memo)
    }

    // 文字列表現とハッシュは id, name, memo の順
    override fun hashCode(): Int {
        // Because hashCode and toString are declared here, the data class does not generate them;
        // equals is still generated and compares all three properties, including the private memo.
        var result = id.hashCode()
        result = result * 31 + (name?.hashCode() ?: 0)
        result = result * 31 + (memo?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String = "CourseDTO(id=$id, name=$name, memo=$memo)"

    /* コンストラクタ */
    constructor(parcel: Parcel) : this(
        id = parcel.readInt(),
        name = parcel.readString(),
        memo = parcel.readString()
    )

    /* CREATOR */
    companion object CREATOR : Parcelable.Creator<CourseDTO> {
        override fun createFromParcel(parcel: Parcel): CourseDTO = CourseDTO(parcel)
        override fun newArray(size: Int): Array<CourseDTO?> = arrayOfNulls(size)
    }

}
