/*
 * Holds a list of MyPackDTO items with its pagination and moves them through a Parcel as a count,
 * the items, then the pagination. It is a plain class, not a data class, so equals compares
 * references.
 */
package jp.calsazo.koremana.model

import android.os.Parcel
import android.os.Parcelable

class ListMyPackDTO(val data: ArrayList<MyPackDTO> = ArrayList(), val pagination: PaginationDTO = PaginationDTO()) : DTO() {

    override fun writeToParcel(dest: Parcel, flags: Int) {
        with(dest) {
            writeInt(data.size)
            data.forEach {
                it.writeToParcel(dest, flags)
            }
            // Pagination can never be null here, so it is written with no presence flag and the
            // reader always reads it.
            pagination.writeToParcel(dest, flags)
        }
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<ListMyPackDTO> {
            override fun createFromParcel(source: Parcel) = ListMyPackDTO(
                data = ArrayList<MyPackDTO>().apply {
                    val limit = source.readInt()
                    for (i in 0 until limit) {
                        add(MyPackDTO.CREATOR.createFromParcel(source))
                    }
                },
                pagination = PaginationDTO.CREATOR.createFromParcel(source)
            )

            override fun newArray(size: Int) = arrayOfNulls<ListMyPackDTO>(size)
        }
    }
}
