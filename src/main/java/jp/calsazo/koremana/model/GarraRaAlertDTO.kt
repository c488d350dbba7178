/*
 * Carries an integer show flag and a pack id string. Equality and hashing cover both fields, and
 * the Parcel writer and reader handle them in the same order: show first, then packId.
 */
package jp.calsazo.koremana.model

import android.os.Parcel
import android.os.Parcelable
import app.annotation.NameAlias

class GarraRaAlertDTO(private val show: Int, @NameAlias("pack_id") private val packId: String) : DTO() {
    /**
     * The no-argument form sets show to 0 and packId to an empty string.
     */
    constructor() : this(0, "")

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is GarraRaAlertDTO) return false

        if (show != other.show) return false
        if (packId != other.packId) return false

        return true
    }

    override fun hashCode(): Int {
        var result = show
        // The running value is multiplied by 31 before the next hash is added, so show 1 with
        // packId "a" gives 31 * 1 + 97 = 128.
        result = 31 * result + packId.hashCode()
        return result
    }

    override fun toString(): String {
        return "GarraRaAlertDTO(show=$show, packId=$packId)"
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(show)
        out.writeString(packId)
    }

    companion object CREATOR : Parcelable.Creator<GarraRaAlertDTO> {
        override fun createFromParcel(parcel: Parcel): GarraRaAlertDTO? {
            return GarraRaAlertDTO(
                    parcel.readInt(),
                    parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<GarraRaAlertDTO?> {
            return arrayOfNulls(size)
        }
    }
}
