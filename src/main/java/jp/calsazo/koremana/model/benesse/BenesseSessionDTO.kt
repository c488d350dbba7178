/*
 * Carries one session entry of three nullable strings and writes it to a Parcel; the companion
 * creator rebuilds it by reading the strings back in the order they were written.
 */
package jp.calsazo.koremana.model.benesse

import android.os.Parcel
import android.os.Parcelable

import jp.calsazo.koremana.model.DTO

/**
 * セッションドキュメント
 *
 */
data class BenesseSessionDTO(
    private var secure: String? = "",
    private var name: String? = "",
    var id: String? = ""
) : DTO() {

    /**
     * writeToParcel
     *
     */
    override fun writeToParcel(parcel: Parcel, int: Int) {
        parcel.writeString(secure)
        parcel.writeString(name)
        parcel.writeString(id)
    }

    /**
     * Creator
     *
     */
    companion object CREATOR : Parcelable.Creator<BenesseSessionDTO> {
        override fun createFromParcel(parcel: Parcel): BenesseSessionDTO {
            // The reads fill secure, name and id by position, so reordering the writes or the
            // constructor parameters would swap fields.
            return BenesseSessionDTO(parcel.readString(), parcel.readString(), parcel.readString())
        }

        override fun newArray(size: Int): Array<BenesseSessionDTO?> {
            return arrayOfNulls(size)
        }
    }
}
