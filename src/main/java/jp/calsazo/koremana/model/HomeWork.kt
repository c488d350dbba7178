/*
 * Describes one homework item as seven read-only values that are all set by the single
 * constructor, so an instance never changes after creation. lessonID is the only nullable field:
 * hashCode counts a null lessonID as 0, and the Parcel methods writeString and readString carry
 * the null through. The Boolean isVideo crosses the parcel as an int, and createFromParcel reads
 * the fields back positionally in the same order that writeToParcel writes them.
 */
package jp.calsazo.koremana.model

import android.os.Parcel
import android.os.Parcelable

/**
 * Immutable class for a homework item
 * @property type homework type
 * @property idSchedule schedule id
 * @property lessonID lesson id
 * @property idLargeSubject large subject id
 * @property title homework title
 * @property sum sum
 */
class HomeWork : DTO {

    /**
     * homework type
     */
    val type: Int

    /**
     * schedule id
     */
    val idSchedule: Int

    /**
     * lesson id
     */
    val lessonID: String?

    /**
     * large subject id
     */
    val idLargeSubject: Int

    /**
     * homework title
     */
    val title: String

    /**
     * sum
     */
    val sum: Int

    /**
     * whether it is a video
     */
    val isVideo: Boolean

    /**
     * There is no no-argument constructor here, so every field must be supplied, including a
     * non-null title.
     */
    constructor(type: Int, idSchedule: Int, lessonID: String?, idLargeSubject: Int, title: String, sum: Int, isVideo: Boolean) {
        this.type = type
        this.idSchedule = idSchedule
        this.lessonID = lessonID
        this.idLargeSubject = idLargeSubject
        this.title = title
        this.sum = sum
        this.isVideo = isVideo
    }

    override fun equals(other: Any?): Boolean {
        if(this === other) return true
        if(other !is HomeWork) return false
        if(type != other.type) return false
        if(idSchedule != other.idSchedule) return false
        if(lessonID != other.lessonID) return false
        if(idLargeSubject != other.idLargeSubject) return false
        if(title != other.title) return false
        if(sum != other.sum) return false
        if(isVideo != other.isVideo) return false
        return true
    }

    override fun hashCode(): Int {
        var result = type.hashCode()
        result = 31 * result + idSchedule
        // A null lessonID contributes 0, so equal objects with a missing lessonID still produce
        // equal hashes.
        result = 31 * result + (lessonID?.hashCode() ?: 0)
        result = 31 * result + idLargeSubject
        result = 31 * result + title.hashCode()
        result = 31 * result + sum
        // The Boolean is mapped to 1 or 0 to match the int encoding used in the parcel.
        result = 31 * result + (if(isVideo) 1 else 0)
        return result
    }

    override fun toString(): String {
        return "HomeWork(type=$type, idSchedule=$idSchedule, lessonID=$lessonID, idLargeSubject=$idLargeSubject, title=$title, sum=$sum, isVideo=$isVideo)"
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(type)
        parcel.writeInt(idSchedule)
        parcel.writeString(lessonID)
        parcel.writeInt(idLargeSubject)
        parcel.writeString(title)
        parcel.writeInt(sum)
        // Parcel has no Boolean writer used here, so true is written as 1 and false as 0.
        parcel.writeInt(if(isVideo) 1 else 0)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<HomeWork> {
            override fun createFromParcel(parcel: Parcel): HomeWork {
                // The reads run left to right in the write order; title gets !! because it is
                // non-null, while lessonID may stay null, and any non-zero int read for isVideo
                // becomes true.
                return HomeWork(parcel.readInt(), parcel.readInt(), parcel.readString(), parcel.readInt(), parcel.readString()!!, parcel.readInt(), parcel.readInt() != 0)
            }

            override fun newArray(size: Int): Array<HomeWork?> {
                return arrayOfNulls(size)
            }
        }
    }
}
