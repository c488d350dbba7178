/*
 * Carries one member linked to the account, read by Gson from member_id and type; it is parcelled
 * as the id string followed by the type int, and CREATOR reads them back in that order.
 */
package jp.calsazo.koremana.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/** A member linked to the signed-in account (auth_members / logged_in_members). */
data class AuthMemberDTO(
    @SerializedName("member_id")
    val memberID: String,
    @SerializedName("type")
    val type: Int
) : DTO() {
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(memberID)
        out.writeInt(type)
    }

    companion object {
        @JvmField val CREATOR = object : Parcelable.Creator<AuthMemberDTO> {
            // A null string read from the parcel becomes an empty id.
            override fun createFromParcel(parcel: Parcel) = AuthMemberDTO(parcel.readString() ?: "", parcel.readInt())
            override fun newArray(size: Int): Array<AuthMemberDTO?> = arrayOfNulls(size)
        }
    }
}
