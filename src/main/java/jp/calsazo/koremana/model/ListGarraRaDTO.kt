/*
 * Holds a list of GarraRaDTO items with an optional alert and optional pagination, and moves them
 * through a Parcel. writeToParcel writes a count, then each item, then a 0/1 presence flag before
 * each nullable part. CREATOR reads the same values back in the same order, so the two sides must
 * change together.
 */
package jp.calsazo.koremana.model

import android.os.Parcel
import android.os.Parcelable

data class ListGarraRaDTO(val data: ArrayList<GarraRaDTO> = ArrayList(), val alert: GarraRaAlertDTO? = null, val pagination: PaginationDTO? = null) : DTO() {

    override fun writeToParcel(dest: Parcel, flags: Int) {
        with(dest) {
            writeInt(data.size)
            data.forEach {
                it.writeToParcel(dest, flags)
            }
            // Flag 1 means an alert follows and 0 means none does. A null alert writes only the 0,
            // and the reader checks the flag before it reads.
            writeInt(if (alert == null) 0 else 1)
            alert?.writeToParcel(dest, flags)
            writeInt(if (pagination == null) 0 else 1)
            pagination?.writeToParcel(dest, flags)
        }
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<ListGarraRaDTO> {
            override fun createFromParcel(source: Parcel) = ListGarraRaDTO(
                    data = ArrayList<GarraRaDTO>().apply {
                        val limit = source.readInt()
                        for (i in 0 until limit) {
                            add(GarraRaDTO.CREATOR.createFromParcel(source))
                        }
                    },
                    alert = if (source.readInt() != 0) GarraRaAlertDTO.CREATOR.createFromParcel(source) else null,
                    pagination = if (source.readInt() != 0) PaginationDTO.CREATOR.createFromParcel(source) else null
            )

            override fun newArray(size: Int) = arrayOfNulls<ListGarraRaDTO>(size)
        }
    }
}
