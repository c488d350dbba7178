/*
 * Holds a record with an id, a title, start and end strings, hardMode and isPublic flags, an exam
 * rank and count, and a list of RangeChoiceLessonDTO items. The exam rank and count are private.
 * Callers see them only as text, through two getters that turn -1 into an empty string. equals and
 * hashCode include every property. writeToParcel and CREATOR.createFromParcel must keep one shared
 * field order, and that order is specific to this class.
 */
package jp.calsazo.koremana.model

import android.os.Parcel
import android.os.Parcelable
import app.annotation.NameAlias

class GarraRaDetailDTO(val id: String,
                     val title: String,
                     @NameAlias("start_at") val startAt: String,
                     @NameAlias("end_at") val endAt: String,
                     @NameAlias("hard_mode") val hardMode: Int,
                     @NameAlias("is_public") val isPublic: Int,
                     @NameAlias("exam_result_rank") private val examResultRank: Int,
                     @NameAlias("exam_result_count") private val examResultCount: Int,
                     @NameAlias("range_lessons") val rangeLesson: ArrayList<RangeChoiceLessonDTO>
                     ) : DTO() {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is GarraRaDetailDTO) return false

        if (id != other.id) return false
        if (title != other.title) return false
        if (startAt != other.startAt) return false
        if (endAt != other.endAt) return false
        if (hardMode != other.hardMode) return false
        if (isPublic != other.isPublic) return false
        // The private exam values take part in equality even though callers only see their text
        // forms.
        if (examResultRank != other.examResultRank) return false
        if (examResultCount != other.examResultCount) return false
        if (rangeLesson != other.rangeLesson) return false

        return true
    }

    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + title.hashCode()
        result = 31 * result + startAt.hashCode()
        result = 31 * result + endAt.hashCode()
        result = 31 * result + hardMode
        result = 31 * result + isPublic
        result = 31 * result + examResultRank
        result = 31 * result + examResultCount
        result = 31 * result + rangeLesson.hashCode()
        return result
    }

    override fun toString(): String {
        return "GarraRaDetailDTO(id=$id, title=$title, startAt=$startAt, endAt=$endAt, hardMode=$hardMode, isPublic=$isPublic, examResultRank=$examResultRank, examResultCount=$examResultCount, rangeLesson=$rangeLesson)"
    }

    fun getExamResultRankText(): String {
        // A value of -1 yields an empty string. Any other value is printed as is, so 3 gives "3"
        // and -2 gives "-2".
        return if(examResultRank == -1) {
            ""
        } else {
            examResultRank.toString()
        }
    }

    fun getExamResultCountText(): String {
        // Applies the same -1 rule as the rank getter, here to the count.
        return if(examResultCount == -1) {
            ""
        } else {
            examResultCount.toString()
        }
    }

    /**
     * The order differs from GarraRaDTO: hardMode and isPublic come before the exam values,
     * and the lessons are written last. createFromParcel here reads in exactly this order.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(id)
        out.writeString(title)
        out.writeString(startAt)
        out.writeString(endAt)
        out.writeInt(hardMode)
        out.writeInt(isPublic)
        out.writeInt(examResultRank)
        out.writeInt(examResultCount)
        // Size first, then each lesson
        out.writeInt(rangeLesson.size)
        // The lessons are the final section of the Parcel data. The reader consumes them by
        // looping over the size it has just read.
        for (lesson in rangeLesson) {
            lesson.writeToParcel(out, flags)
        }
    }

    /**
     * Starts both exam values at -1, so a default instance shows empty text for rank and count.
     */
    constructor() : this("", "", "", "", 0, 0, -1, -1, ArrayList<RangeChoiceLessonDTO>())

    companion object CREATOR : Parcelable.Creator<GarraRaDetailDTO> {
        override fun createFromParcel(parcel: Parcel): GarraRaDetailDTO {
            // Reads the four strings, then four ints as hardMode, isPublic, examResultRank and
            // examResultCount, then the size-prefixed lessons. A null string in the Parcel makes
            // its force-unwrap throw.
            return GarraRaDetailDTO(
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readInt(),
                    parcel.readInt(),
                    parcel.readInt(),
                    parcel.readInt(),
                    parcel.readInt().let { size ->
                        val list = ArrayList<RangeChoiceLessonDTO>(size)
                        // With size 0 the list stays empty and nothing more is read.
                        for (i in 0 until size) {
                            list.add(RangeChoiceLessonDTO.CREATOR.createFromParcel(parcel))
                        }
                        list
                    }
            )
        }

        override fun newArray(size: Int): Array<GarraRaDetailDTO?> {
            return arrayOfNulls(size)
        }
    }
}
