/*
 * Carries a subject ID and a category ID, both defaulting to -1, through an Android Parcel by
 * writing and reading two ints in a fixed order.
 */
package jp.calsazo.koremana.model

import android.os.Parcel
import android.os.Parcelable

data class RequestRangeDTO(
    /**
     * 教科ID
     */
    val subjectId: Int = -1,

    /**
     * 単元ID
     */
    val categoryId: Int = -1
) : DTO() {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<RequestRangeDTO> = RequestRangeDTO.Creator()
    }

    class Creator : Parcelable.Creator<RequestRangeDTO> {
        override fun createFromParcel(parcel: Parcel): RequestRangeDTO {
            // Reads must match the order used in writeToParcel: subjectId first, then categoryId.
            return RequestRangeDTO(parcel.readInt(), parcel.readInt())
        }

        override fun newArray(size: Int): Array<RequestRangeDTO?> {
            return arrayOfNulls(size)
        }
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(subjectId)
        out.writeInt(categoryId)
    }

}
