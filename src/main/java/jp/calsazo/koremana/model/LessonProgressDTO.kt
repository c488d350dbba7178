/*
 * Holds a done count and a total count and copies both across a Parcel as two ints, done first.
 */
package jp.calsazo.koremana.model

import android.os.Parcel
import android.os.Parcelable

class LessonProgressDTO(
    private var done : Int = 0,
    private var total : Int = 0
) :
    DTO()  {

    /**
     * Reads done and then total, matching the order in writeToParcel.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readInt()) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(done)
        parcel.writeInt(total)
    }

    companion object CREATOR : Parcelable.Creator<LessonProgressDTO> {
        override fun createFromParcel(parcel: Parcel): LessonProgressDTO {
            return LessonProgressDTO(parcel)
        }

        override fun newArray(size: Int): Array<LessonProgressDTO?> {
            return arrayOfNulls(size)
        }
    }
}
