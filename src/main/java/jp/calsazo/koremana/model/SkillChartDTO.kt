/*
 * Carries a named list of chart bar entries across a Parcel. writeToParcel and CREATOR must keep
 * the same field order, so that writing and then reading gives back an equal object.
 */
package jp.calsazo.koremana.model

import android.os.Parcel
import android.os.Parcelable
import com.github.mikephil.charting.data.BarEntry

data class SkillChartDTO(
    val name: String = "",
    val value: ArrayList<BarEntry> = arrayListOf()
) : DTO() {

    override fun writeToParcel(out: Parcel, flags: Int) {
        with(out) {
            writeString(name)

            // The size goes first so that createFromParcel knows how many entries follow; for
            // example, 3 is written, then three BarEntry items.
            writeInt(value.size)
            value.forEach {
                writeParcelable(it, flags)
            }
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SkillChartDTO> = object : Parcelable.Creator<SkillChartDTO> {
            override fun createFromParcel(parcel: Parcel) = with(parcel) {
                val name = readString()!!
                val size = readInt()
                val listValue = ArrayList<BarEntry?>(size)
                // The class loader lets the parcel resolve the BarEntry type as it reads each
                // item.
                repeat(size) { listValue.add(readParcelable(SkillChartDTO::class.java.classLoader)) }

                SkillChartDTO(name, listValue as ArrayList<BarEntry>)
            }

            override fun newArray(size: Int) = arrayOfNulls<SkillChartDTO>(size)
        }
    }
}
