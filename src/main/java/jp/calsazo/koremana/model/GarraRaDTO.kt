/*
 * Holds one record with an id, a title, start and end strings, a list of RangeChoiceLessonDTO
 * items, an exam rank and count, two Double skill values, and several integer counters and flags.
 * equals and hashCode cover all fifteen properties, including the private isPublic, so two
 * instances match only when every field and every lesson matches. writeToParcel and
 * CREATOR.createFromParcel form one pair. The reader takes values strictly by position in the
 * order the writer emits them, and the lesson list has a size prefix in front of it.
 */
package jp.calsazo.koremana.model

import android.os.Parcel
import android.os.Parcelable
import app.annotation.NameAlias

class GarraRaDTO(val id: String,
                     val title: String,
                     @NameAlias("start_at") val startAt: String,
                     @NameAlias("end_at") val endAt: String,
                     @NameAlias("range_lessons") val rangeLesson: ArrayList<RangeChoiceLessonDTO>,
                     @NameAlias("exam_result_rank") val examResultRank: Int,
                     @NameAlias("exam_result_count") val examResultCount: Int,
                     @NameAlias("skill_num") val skillNum: Double,
                     @NameAlias("skill_goal") val skillGoal: Double,
                     @NameAlias("measure") val measure: Int,
                     @NameAlias("count_all") val countAll: Int,
                     @NameAlias("count_correct") val countCorrect: Int,
                     @NameAlias("count_incorrect") val countIncorrect: Int,
                     @NameAlias("hard_mode") val hardMode: Int,
                     @NameAlias("is_public") private val isPublic: Int) : DTO() {

    /**
     * The no-argument form sets every string to an empty string, the lesson list to a new empty
     * list, and every number to zero.
     */
    constructor() : this("", "", "", "", ArrayList<RangeChoiceLessonDTO>(), 0, 0, 0.0, 0.0, 0, 0, 0, 0, 0, 0)

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is GarraRaDTO) return false

        if (id != other.id) return false
        if (title != other.title) return false
        if (startAt != other.startAt) return false
        if (endAt != other.endAt) return false
        // ArrayList equality compares elements one by one in order, so the same lessons in a
        // different order make the two objects unequal.
        if (rangeLesson != other.rangeLesson) return false
        if (examResultRank != other.examResultRank) return false
        if (examResultCount != other.examResultCount) return false
        if (skillNum != other.skillNum) return false
        if (skillGoal != other.skillGoal) return false
        if (measure != other.measure) return false
        if (countAll != other.countAll) return false
        if (countCorrect != other.countCorrect) return false
        if (countIncorrect != other.countIncorrect) return false
        if (hardMode != other.hardMode) return false
        if (isPublic != other.isPublic) return false

        return true
    }

    override fun hashCode(): Int {
        // Each step multiplies the running value by 31 and adds the next field's hash. Int
        // arithmetic wraps on overflow, so a large result turns negative rather than failing.
        var result = id.hashCode()
        result = 31 * result + title.hashCode()
        result = 31 * result + startAt.hashCode()
        result = 31 * result + endAt.hashCode()
        result = 31 * result + rangeLesson.hashCode()
        result = 31 * result + examResultRank
        result = 31 * result + examResultCount
        result = 31 * result + skillNum.hashCode()
        result = 31 * result + skillGoal.hashCode()
        result = 31 * result + measure
        result = 31 * result + countAll
        result = 31 * result + countCorrect
        result = 31 * result + countIncorrect
        result = 31 * result + hardMode
        result = 31 * result + isPublic
        return result
    }

    override fun toString(): String {
        return "GarraRaDTO(id=$id, title=$title, startAt=$startAt, endAt=$endAt, rangeLesson=$rangeLesson, examResultRank=$examResultRank, examResultCount=$examResultCount, skillNum=$skillNum, skillGoal=$skillGoal, measure=$measure, countAll=$countAll, countCorrect=$countCorrect, countIncorrect=$countIncorrect, hardMode=$hardMode, isPublic=$isPublic)"
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(id)
        out.writeString(title)
        out.writeString(startAt)
        out.writeString(endAt)
        // Size first, then each lesson
        out.writeInt(rangeLesson.size)
        // Each lesson appends its own fields directly to this Parcel. The reader must therefore
        // call RangeChoiceLessonDTO.CREATOR on the same Parcel exactly size times before reading
        // the values that follow.
        for (lesson in rangeLesson) {
            lesson.writeToParcel(out, flags)
        }
        // The remaining values come after the list bytes. Reordering them here without the same
        // change in createFromParcel shifts every later read onto the wrong field.
        out.writeInt(examResultRank)
        out.writeInt(examResultCount)
        out.writeDouble(skillNum)
        out.writeDouble(skillGoal)
        out.writeInt(measure)
        out.writeInt(countAll)
        out.writeInt(countCorrect)
        out.writeInt(countIncorrect)
        out.writeInt(hardMode)
        out.writeInt(isPublic)
    }

    companion object CREATOR : Parcelable.Creator<GarraRaDTO> {
        override fun createFromParcel(parcel: Parcel): GarraRaDTO {
            // Reads by position in the writer's order. Each readString is force-unwrapped, so a
            // null in any of the first four string slots throws NullPointerException.
            return GarraRaDTO(
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readInt().let { size ->
                        val list = ArrayList<RangeChoiceLessonDTO>(size)
                        // The size read just before sets the list capacity and the loop count.
                        // With size 0 the loop does not run and an empty list is passed on.
                        for (i in 0 until size) {
                            list.add(RangeChoiceLessonDTO.CREATOR.createFromParcel(parcel))
                        }
                        list
                    },
                    parcel.readInt(),
                    parcel.readInt(),
                    parcel.readDouble(),
                    parcel.readDouble(),
                    parcel.readInt(),
                    parcel.readInt(),
                    parcel.readInt(),
                    parcel.readInt(),
                    parcel.readInt(),
                    parcel.readInt()
            )
        }

        /**
         * Returns an array of the requested length with every slot null, as Parcelable array
         * creation expects.
         */
        override fun newArray(size: Int): Array<GarraRaDTO?> {
            return arrayOfNulls(size)
        }
    }
}
