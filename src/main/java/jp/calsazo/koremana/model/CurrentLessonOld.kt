/*
 * Holds a lesson record that has no subject id or category id: large subject id and names down to
 * the lesson title, a video flag and an exercise count. CurrentLesson.updateFrom copies it field
 * by field, and it travels through Parcels in its declared order.
 */
package jp.calsazo.koremana.model

import android.os.Parcel
import android.os.Parcelable

data class CurrentLessonOld(

    val largeSubjectId: Int = 0,

    val largeSubjectName: String = "",

    val subjectName: String = "",

    val titleCategory: String = "", // 教科細目名

    val idLesson: String = "", // レッスンID

    val titleLesson: String = "", // レッスン名

    val isVideo: Boolean = false, // true:動画

    val sumExercise: Int = 0 // レッスンの総問題数

) : DTO() {

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(largeSubjectId)
        out.writeString(largeSubjectName)
        out.writeString(subjectName)
        out.writeString(titleCategory)
        out.writeString(idLesson)
        out.writeString(titleLesson)
        // isVideo is stored as 1 or 0, and the reader treats any nonzero int as true; these eight
        // writes must match the constructor's reads one for one.
        out.writeInt(if (isVideo) 1 else 0)
        out.writeInt(sumExercise)
    }

    /* コンストラクタ */
    constructor(parcel: Parcel) : this(
        largeSubjectId = parcel.readInt(),
        largeSubjectName = parcel.readString()!!,
        subjectName = parcel.readString()!!,
        titleCategory = parcel.readString()!!,
        idLesson = parcel.readString()!!,
        titleLesson = parcel.readString()!!,
        isVideo = parcel.readInt() != 0,
        sumExercise = parcel.readInt()
    )

    /* CREATOR */
    companion object CREATOR : Parcelable.Creator<CurrentLessonOld> {
        // A null string slot makes the constructor's !! throw NullPointerException.
        override fun createFromParcel(parcel: Parcel): CurrentLessonOld = CurrentLessonOld(parcel)
        override fun newArray(size: Int): Array<CurrentLessonOld?> = arrayOfNulls(size)
    }
}
