/*
 * Holds a notice's ID, content, send date, title, image URL and link, and passes them through a
 * Parcel as one int followed by five strings in constructor order.
 */
package jp.calsazo.koremana.model

import android.os.Parcel
import android.os.Parcelable

data class NoticeDTO(
    var id: Int = 0,
    var content : String = "",
    var date_send : String = "",
    var title: String = "",
    var image_url: String = "",
    var link: String = ""
) : DTO() {
    /**
     * These are read-only camelCase aliases for the snake_case properties, which remain the stored
     * fields used by the parcel and the constructor.
     */
    val dateSend: String get() = date_send
    val imageUrl: String get() = image_url

    companion object {
        @JvmField val CREATOR = object : Parcelable.Creator<NoticeDTO> {
            override fun createFromParcel(parcel: Parcel): NoticeDTO {
                // The strings are read in the order writeToParcel writes them, and the casts throw
                // if a null was written at that position.
                val id: Int = parcel.readInt() as Int
                val content: String = parcel.readString() as String
                val date_send : String = parcel.readString() as String
                val title : String = parcel.readString() as String
                val image_url : String = parcel.readString() as String
                val link : String = parcel.readString() as String
                return NoticeDTO(
                    id,
                    content,
                    date_send,
                    title,
                    image_url,
                    link
                )
            }

            override fun newArray(size: Int): Array<NoticeDTO?> {
                return arrayOfNulls(size)
            }
        }
    }


    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(id)
        out.writeString(content)
        out.writeString(date_send)
        out.writeString(title)
        out.writeString(image_url)
        out.writeString(link)
    }
}
