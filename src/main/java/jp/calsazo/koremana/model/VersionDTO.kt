/*
 * Carries app version details as four nullable strings and passes them as a Parcelable, written
 * and read in the same fixed order.
 */
package jp.calsazo.koremana.model

import android.os.Parcel
import android.os.Parcelable

/**
 * 【DTO】バージョン情報
 */
data class VersionDTO(
        // app name
        val app_name: String?,

        // アプリコメント
        val up_comment: String?,

        // androidバージョン
        val android_version: String?,

        // ストアリンク
        val android_store_link: String?
) : DTO() {
    /**
     * Empty instance with every string set to "" rather than null.
     */
    constructor() : this("","","","")

    /**
     * These getter-only aliases have no backing field. They add nothing to the parcel or to
     * data-class equality, and they always mirror android_version and android_store_link.
     */
    val androidVersion: String? get() = android_version
    val androidStoreLink: String? get() = android_store_link

    override fun writeToParcel(out: Parcel, flags: Int) {
        // app name
        out.writeString(app_name)
        // アプリコメント
        out.writeString(up_comment)
        // androidバージョン
        out.writeString(android_version)
        // ストアリンク
        out.writeString(android_store_link)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<VersionDTO> = Creator()
    }

    class Creator : Parcelable.Creator<VersionDTO> {
        override fun createFromParcel(parcel: Parcel): VersionDTO {
            // app name
            val app_name = parcel.readString()
            // アプリコメント
            val up_comment = parcel.readString()
            // androidバージョン
            val android_version = parcel.readString()
            // ストアリンク
            val android_store_link = parcel.readString()

            // Reads in the same order as writeToParcel, so a null string that was written comes
            // back as null.
            return VersionDTO(app_name, up_comment, android_version, android_store_link)
        }

        override fun newArray(size: Int): Array<VersionDTO?> {
            return arrayOfNulls(size)
        }
    }
}
