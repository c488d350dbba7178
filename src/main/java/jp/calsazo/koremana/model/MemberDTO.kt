/*
 * Holds a member's type, status and ID, which Gson fills from the type, status and member_id keys,
 * and passes them through a Parcel. The parcel order is memberID, type, status, which differs from
 * the constructor order.
 */
package jp.calsazo.koremana.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class MemberDTO(

    @SerializedName("type")
    val type: Int = 1,
    @SerializedName("status")
    val status: Int = 0,
    @SerializedName("member_id")
    val memberID: String = "",
): DTO() {
    companion object {
        @JvmField val CREATOR = object : Parcelable.Creator<MemberDTO> {
            override fun createFromParcel(parcel: Parcel): MemberDTO {
                val memberID: String = parcel.readString() as String
                val type: Int = parcel.readInt() as Int
                val status: Int = parcel.readInt() as Int
                // Puts the values, read in parcel order, back into the constructor order of type,
                // status, memberID.
                return MemberDTO(
                    type,
                    status,
                    memberID
                )
            }

            override fun newArray(size: Int): Array<MemberDTO?> {
                return arrayOfNulls(size)
            }
        }
    }

    // hashCode and toString use the order memberID, type, status
    override fun hashCode(): Int {
        // equals is still the generated one over the same three properties, so equal objects keep
        // equal hashes.
        var result = memberID.hashCode()
        result = 31 * result + type.hashCode()
        result = 31 * result + status.hashCode()
        return result
    }

    override fun toString(): String {
        return "MemberDTO(memberID=$memberID, type=$type, status=$status)"
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(memberID)
        out.writeInt(type)
        out.writeInt(status)
    }
}
