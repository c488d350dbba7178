/*
 * Holds the current and next page numbers of a list reply. Missing keys default to page 1 with no
 * next page (-1), and both ints are parcelled in that order.
 */
package jp.calsazo.koremana.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/** Paging of a list reply; nextPage -1 means the last page. */
data class PaginationDTO(
    @SerializedName("current_page")
    val currentPage: Int = 1,
    @SerializedName("next_page")
    val nextPage: Int = -1
) : DTO() {
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(currentPage)
        out.writeInt(nextPage)
    }

    companion object {
        @JvmField val CREATOR = object : Parcelable.Creator<PaginationDTO> {
            // Kotlin evaluates arguments left to right, so the first int read becomes currentPage.
            override fun createFromParcel(parcel: Parcel) = PaginationDTO(parcel.readInt(), parcel.readInt())
            override fun newArray(size: Int): Array<PaginationDTO?> = arrayOfNulls(size)
        }
    }
}
