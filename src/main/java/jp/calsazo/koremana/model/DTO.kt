/*
 * Base class for model objects that are both Serializable and Parcelable. Its own parcel form is a
 * single placeholder int, so subclasses that carry data override writeToParcel and declare their
 * own CREATOR.
 */
package jp.calsazo.koremana.model

import android.os.Parcel
import android.os.Parcelable
import java.io.Serializable

open class DTO : Serializable, Parcelable {
    /**
     * Fixed at 0 and final, so no subclass can report file descriptors in its parcel.
     */
    final override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(1) // write a meaningless dummy
    }

    class Creator : Parcelable.Creator<DTO> {
        override fun createFromParcel(parcel: Parcel): DTO = DTO().apply {
            parcel.readInt() // read a meaningless dummy
        }

        override fun newArray(size: Int): Array<DTO?> = arrayOfNulls(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<DTO> = Creator()
    }
}
