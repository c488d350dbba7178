/*
 * Describes a pack a member holds, with its date range, lesson ranges, progress counters and
 * optional subject and current-lesson data, mapped by Gson from snake_case keys. Date helpers
 * derive from the startAt and endAt strings the remaining days, the pack's length, a display range
 * and whether the pack has started. writeToParcel and CREATOR flatten the pack and its nested DTOs
 * into one Parcel in a fixed order, so a field added or moved in one must be mirrored in the
 * other.
 */
package jp.calsazo.koremana.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import java.time.LocalDate
import java.time.Period
import java.util.Date
import util.formatDate
import util.parseDate

class MyPackDTO(
        val id: String,
        val title: String,
        @SerializedName("start_at")
        val startAt: String,
        @SerializedName("end_at")
        val endAt: String,
        @SerializedName("admin_flg")
        val adminFlg: Int,

        @SerializedName("range_lessons")
        val rangeLesson: ArrayList<RangeChoiceLessonDTO>,
        @SerializedName("lesson_num")
        val lessonNum: LessonProgressDTO,
        @SerializedName("exercise_num")
        val exerciseNum: ExerciseProgressDTO,
        val page: Int,

        @SerializedName("large_subject_name")
        val largeSubjectName: String?,

        @SerializedName("large_subject_id")
        val largeSubjectID: Int?,
        @SerializedName("subject_name")
        val subjectName: String?,
        @SerializedName("status")
        val status: Int?,
        @SerializedName("current_lesson")
        val currentLesson: LessonCurriculumDTO?,

        @SerializedName("in_process")
        val inProcess: Int,
        @SerializedName("target_progress")
        val targetProgress: Int,
        @SerializedName("done_lessons_in_pack")
        val doneLessonsInPack: Int,
        @SerializedName("total_lessons")
        val totalLessons: Int?,
        @SerializedName("pack_id")
        val packId: String?,
) : DTO() {

    /**
     * Counts the days from today to endAt, taking months as 30 days and years as 365, so a Period
     * of 1 year, 2 months and 3 days gives 3 + 60 + 365 = 428. An endAt in the past yields a
     * negative count, and endAt must be an ISO yyyy-MM-dd string or LocalDate.parse throws.
     */
    fun getRemainingDays(): Int? {
        val startDate = LocalDate.now()
        val finishDate = LocalDate.parse(endAt)

        val interval = Period.between(startDate, finishDate)

        return interval.days + interval.months * 30 + interval.years * 365
    }

    /**
     * Uses the same approximation as getRemainingDays, but measures between startAt and endAt and
     * counts both ends, so equal dates give 1 and a gap of 1 month and 4 days gives 4 + 1 + 30 =
     * 35.
     */
    fun getDurationDays(): Int {
        val startDate = LocalDate.parse(startAt)
        val finishDate = LocalDate.parse(endAt)

        val interval = Period.between(startDate, finishDate)

        return interval.days + 1 + interval.months * 30 + interval.years * 365
    }

    fun getPeriodText(): String {
        return if (startAt != null && endAt != null) {
            // Parsing and formatting come from util.parseDate and formatDate, and the result joins
            // the two formatted dates with a spaced hyphen.
            val fromDate = startAt.parseDate()
            val toDate = endAt.parseDate()

            "${fromDate?.formatDate()} - ${toDate?.formatDate()}"
        } else ""

    }

    fun isBeforeStart(): Boolean{
        // If parseDate yields null, the start falls back to the epoch, so the method returns
        // false.
        val startDate = (startAt?.parseDate() ?: Date(0)) as Date
        val now = Date()

        return now.time < startDate.time
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(id)
        out.writeString(title)
        out.writeString(startAt)
        out.writeString(endAt)
        out.writeInt(adminFlg)
        // The list is written as its size followed by each element's fields, and CREATOR reads
        // them back using the same count.
        out.writeInt(rangeLesson.size)
        for (rangeLesson in rangeLesson) {
            rangeLesson.writeToParcel(out, flags)
        }
        lessonNum.writeToParcel(out, flags)
        exerciseNum.writeToParcel(out, flags)
        out.writeInt(page)
        out.writeString(largeSubjectName)
        // Each nullable Int is preceded by a presence flag, 0 for null or 1 before the value,
        // because Parcel has no nullable int write. Nullable strings go straight through
        // writeString.
        if(largeSubjectID == null) {
            out.writeInt(0)
        }
        else {
            out.writeInt(1)
            out.writeInt(largeSubjectID)
        }
        out.writeString(subjectName)
        if(status == null) {
            out.writeInt(0)
        }
        else {
            out.writeInt(1)
            out.writeInt(status)
        }
        if (currentLesson == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            currentLesson.writeToParcel(out, flags)
        }
        out.writeInt(inProcess)
        out.writeInt(targetProgress)
        out.writeInt(doneLessonsInPack)
        if(totalLessons == null) {
            out.writeInt(0)
        }
        else {
            out.writeInt(1)
            out.writeInt(totalLessons)
        }
        out.writeString(packId)
    }

    companion object {
        @JvmField val CREATOR = object : Parcelable.Creator<MyPackDTO> {
            override fun createFromParcel(parcel: Parcel): MyPackDTO {
                // These casts throw if the parcel holds null at the position of a non-null field.
                val id: String = parcel.readString() as String
                val title: String = parcel.readString() as String
                val startAt: String = parcel.readString() as String
                val endAt: String = parcel.readString() as String
                val adminFlg: Int = parcel.readInt()
                val rangeLessonSize: Int = parcel.readInt()
                val rangeLesson = ArrayList<RangeChoiceLessonDTO>(rangeLessonSize)
                for (i in 0 until rangeLessonSize) {
                    rangeLesson.add(RangeChoiceLessonDTO.CREATOR.createFromParcel(parcel))
                }
                // Nested DTOs read their own fields at this point, so their CREATORs must consume
                // exactly what their writeToParcel produced.
                val lessonNum: LessonProgressDTO = LessonProgressDTO.CREATOR.createFromParcel(parcel)
                val exerciseNum: ExerciseProgressDTO = ExerciseProgressDTO.CREATOR.createFromParcel(parcel)
                val page: Int = parcel.readInt()
                val largeSubjectName: String? = parcel.readString()
                // Reads the presence flag first, then reads the value only when the flag is
                // nonzero.
                val largeSubjectID: Int? = if (parcel.readInt() == 0) null else parcel.readInt()
                val subjectName: String? = parcel.readString()
                val status: Int? = if (parcel.readInt() == 0) null else parcel.readInt()
                val currentLesson: LessonCurriculumDTO? = if (parcel.readInt() == 0) null else  LessonCurriculumDTO.CREATOR.createFromParcel(parcel)
                val inProcess: Int = parcel.readInt()
                val targetProgress: Int = parcel.readInt()
                val doneLesson: Int = parcel.readInt()
                val totalLessons: Int? = if(parcel.readInt() == 0) null else parcel.readInt()
                val packId: String? = parcel.readString()
                return MyPackDTO(
                    id,
                    title,
                    startAt,
                    endAt,
                    adminFlg,
                    rangeLesson,
                    lessonNum,
                    exerciseNum,
                    page,
                    largeSubjectName,
                    largeSubjectID,
                    subjectName,
                    status,
                    currentLesson,
                    inProcess,
                    targetProgress,
                    doneLesson,
                    totalLessons,
                    packId
                )
            }

            override fun newArray(size: Int): Array<MyPackDTO?> {
                return arrayOfNulls(size)
            }
        }
    }
}
