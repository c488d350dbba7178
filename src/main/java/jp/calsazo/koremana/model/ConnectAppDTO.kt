/*
 * Wraps one integer, read by Gson from the JSON key "sc", and carries it across Android Parcels.
 */
package jp.calsazo.koremana.model

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class ConnectAppDTO (

    @SerializedName("sc")
    val sc: Int = 0,

) : DTO() {

    /**
     * writeToParcel and the Parcel constructor each handle only this one int, so any added field
     * needs a matching write and read.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(sc)
    }

    /* コンストラクタ */
    constructor(parcel: Parcel) : this(
        sc = parcel.readInt()
    )

    /* CREATOR */
    companion object CREATOR : Parcelable.Creator<ConnectAppDTO> {
        override fun createFromParcel(parcel: Parcel): ConnectAppDTO = ConnectAppDTO(parcel)
        override fun newArray(size: Int): Array<ConnectAppDTO?> = arrayOfNulls(size)
    }
}
