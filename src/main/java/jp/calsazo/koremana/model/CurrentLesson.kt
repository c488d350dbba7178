/*
 * Tracks the lesson in use, from large subject down to lesson, with its video flag, isFromJuku
 * flag and exercise count. updateFrom refreshes it in place from a CurrentLessonOld, and
 * writeToParcel and the Parcel constructor carry it across Parcels in one fixed field order.
 */
package jp.calsazo.koremana.model

import android.os.Parcel
import android.os.Parcelable

data class CurrentLesson(

    var idLargeSubject: Int = 0,

    var nameLargeSubject: String = "",

    var idSubject: Int = 0,

    var nameSubject: String = "", // 教科名

    var idCategory: Int = 0, // 教科細目ID

    var nameCategory: String = "", // 教科細目名

    var idLesson: String = "", // レッスンID

    var nameLesson: String = "", // レッスン名

    var isVideo: Boolean = false, // true:動画

    val isFromJuku: Boolean = false, // 塾からの講義か

    var sumExercise: Int = 0 // レッスンの総問題数

) : DTO() {

    /**
     * CurrentLessonOld の内容をメンバ変数にコピーする（idSubject, idCategory, isFromJuku は変更しない）
     */
    fun updateFrom(data: CurrentLessonOld) {
        // CurrentLessonOld has no subject id or category id, so those two ids keep whatever values
        // they already held.
        idLargeSubject = data.largeSubjectId
        nameLargeSubject = data.largeSubjectName
        nameSubject = data.subjectName
        nameCategory = data.titleCategory
        idLesson = data.idLesson
        nameLesson = data.titleLesson
        isVideo = data.isVideo
        sumExercise = data.sumExercise
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(idLargeSubject)
        out.writeString(nameLargeSubject)
        out.writeInt(idSubject)
        out.writeString(nameSubject)
        out.writeInt(idCategory)
        out.writeString(nameCategory)
        out.writeString(idLesson)
        out.writeString(nameLesson)
        // Booleans are written as 1 or 0 and read back as true for any nonzero int; the eleven
        // writes must stay in step with the constructor's reads.
        out.writeInt(if (isVideo) 1 else 0)
        out.writeInt(if (isFromJuku) 1 else 0)
        out.writeInt(sumExercise)
    }

    /* コンストラクタ */
    constructor(parcel: Parcel) : this(
        idLargeSubject = parcel.readInt(),
        nameLargeSubject = parcel.readString()!!,
        idSubject = parcel.readInt(),
        nameSubject = parcel.readString()!!,
        idCategory = parcel.readInt(),
        nameCategory = parcel.readString()!!,
        idLesson = parcel.readString()!!,
        nameLesson = parcel.readString()!!,
        isVideo = parcel.readInt() != 0,
        isFromJuku = parcel.readInt() != 0,
        sumExercise = parcel.readInt()
    )

    /* CREATOR */
    companion object CREATOR : Parcelable.Creator<CurrentLesson> {
        // The Parcel constructor reads strings with !!, so a null in any string slot throws
        // NullPointerException here.
        override fun createFromParcel(parcel: Parcel): CurrentLesson = CurrentLesson(parcel)
        override fun newArray(size: Int): Array<CurrentLesson?> = arrayOfNulls(size)
    }
}
