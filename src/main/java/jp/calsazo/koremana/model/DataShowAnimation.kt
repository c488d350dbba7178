/*
 * Parcelable pair of an optional PackInfo and an optional HomeWorkDetailDTO. Each is written as an
 * int marker, 0 for null or 1 followed by that object's own parcel data. The Creator reads the
 * markers in the same order.
 */
package jp.calsazo.koremana.model

import android.os.Parcel
import android.os.Parcelable

data class DataShowAnimation(
    var packInfo: PackInfo? = null,
    var homeWorkDetailDTO: HomeWorkDetailDTO? = null
) : DTO() {

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<DataShowAnimation> = Creator()
    }

    class Creator : Parcelable.Creator<DataShowAnimation> {

        override fun createFromParcel(parcel: Parcel): DataShowAnimation {
            return DataShowAnimation(
                if (parcel.readInt() == 0) null else PackInfo.CREATOR.createFromParcel(parcel),
                if (parcel.readInt() == 0) null else HomeWorkDetailDTO.CREATOR.createFromParcel(parcel),
            )
        }

        override fun newArray(size: Int): Array<DataShowAnimation?> {
            return arrayOfNulls(size)
        }

    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        if (packInfo == null){
            out.writeInt(0)
        }else{
            out.writeInt(1)
            packInfo!!.writeToParcel(out, flags)
        }

        if (homeWorkDetailDTO == null){
            out.writeInt(0)
        }else{
            out.writeInt(1)
            homeWorkDetailDTO!!.writeToParcel(out, flags)
        }
    }
}
