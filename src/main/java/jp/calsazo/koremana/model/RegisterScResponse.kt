/*
 * Wraps a status, an error code and an error message. It reports success as an exact status match
 * and exposes the message for display. Equality and Parcel round-tripping both follow the field
 * order.
 */
package jp.calsazo.koremana.model

import android.os.Parcel
import android.os.Parcelable
import app.annotation.NameAlias

class RegisterScResponse(@NameAlias("status") private val status: String,
                         @NameAlias("errorCode") val errorCode: String,
                         @NameAlias("errorMessage") private val errorMessage: String) : DTO() {
    /**
     * The comparison is exact and case-sensitive, so "Success" or "SUCCESS" counts as failure.
     */
    val isSuccess: Boolean
        get() = status == "success"

    // エラーメッセージ (画面表示用)
    val message: String
        get() = errorMessage

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is RegisterScResponse) return false

        if (status != other.status) return false
        if (errorCode != other.errorCode) return false
        if (errorMessage != other.errorMessage) return false

        return true
    }

    override fun hashCode(): Int {
        // Combines the three string hashes with the 31 multiplier, in declaration order.
        var result = status.hashCode()
        result = 31 * result + errorCode.hashCode()
        result = 31 * result + errorMessage.hashCode()
        return result
    }

    override fun toString(): String {
        return "RegisterScResponse(status=$status, errorCode=$errorCode, errorMessage=$errorMessage)"
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        // Written as status, errorCode, errorMessage. createFromParcel reads the same three in
        // this order and force-unwraps each one, so a null in any slot throws on read.
        out.writeString(status)
        out.writeString(errorCode)
        out.writeString(errorMessage)
    }

    companion object CREATOR : Parcelable.Creator<RegisterScResponse> {
        override fun createFromParcel(parcel: Parcel): RegisterScResponse {
            return RegisterScResponse(
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<RegisterScResponse?> {
            return arrayOfNulls(size)
        }
    }
}
