/*
 * Wraps a nullable member id for Parcel transfer as a single string, so a null id comes back as
 * null. The no-arg constructor uses an empty string.
 */
package jp.calsazo.koremana.model

import android.os.Parcel
import android.os.Parcelable

data class LoginDTO constructor(
    private val member_id: String?
) : DTO() {
    constructor() : this("")

    override fun writeToParcel(parcel: Parcel, flagz: Int) {
        parcel.writeString(member_id)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<LoginDTO> {
            override fun createFromParcel(parcel: Parcel): LoginDTO {
                return LoginDTO(parcel.readString())
            }

            override fun newArray(size: Int): Array<LoginDTO?> {
                return arrayOfNulls(size)
            }
        }
    }
}
