/*
 * Holds one homework pack's details, which Gson reads from snake_case JSON keys: id and title,
 * start and end dates, the large subject, progress counters, achievement status, the lesson list
 * and two lesson counts. doneLessonsInPack and totalLessons are var, so they can be changed after
 * loading. writeToParcel writes eleven scalar fields, then a lesson count followed by each
 * LessonCurriculum, then doneLessonsInPack, then a presence flag for the nullable totalLessons.
 * createFromParcel mirrors that sequence field by field, so any field added, removed or reordered
 * must change on both sides together.
 */
package jp.calsazo.koremana.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * Data transfer object
 * @property startDay start date
 * @property endDay end date
 * @property doneLessonsInPack number of done lessons in pack
 * @property totalLessons number of total lessons
 */
class HomeWorkDetailDTO : DTO {

    /**
     * id
     */
    @SerializedName("id")
    val id: Int

    /**
     * title
     */
    @SerializedName("title")
    val title: String

    /**
     * start date
     */
    @SerializedName("start_date")
    val startDay: String

    /**
     * end date
     */
    @SerializedName("end_date")
    val endDay: String

    /**
     * subject name
     */
    @SerializedName("large_subject_name")
    val largeSubjectName: String

    /**
     * subject id
     */
    @SerializedName("large_subject_id")
    val largeSubjectId: Int

    /**
     * incorrect count in pack
     */
    @SerializedName("incorrect_in_pack")
    val incorrectInPack: Int

    /**
     * in process count
     */
    @SerializedName("in_process")
    val inProcess: Int

    /**
     * target progress
     */
    @SerializedName("target_progress")
    private val targetProgress: Int

    /**
     * total
     */
    @SerializedName("total")
    val total: Int

    /**
     * achievement status
     */
    @SerializedName("achievement_status")
    val achievementStatus: Int

    /**
     * lessons
     */
    @SerializedName("lessons")
    val lessons: ArrayList<LessonCurriculum>

    /**
     * number of done lessons in pack
     */
    @SerializedName("done_lessons_in_pack")
    var doneLessonsInPack: Int

    /**
     * number of total lessons
     */
    @SerializedName("total_lessons")
    var totalLessons: Int?

    constructor() {
        // The defaults are not all zero or empty: id is -1, largeSubjectId is 1 and totalLessons
        // is 0 rather than null.
        id = -1
        title = ""
        startDay = ""
        endDay = ""
        largeSubjectName = ""
        largeSubjectId = 1
        incorrectInPack = 0
        inProcess = 0
        targetProgress = 0
        total = 0
        achievementStatus = 0
        lessons = ArrayList()
        doneLessonsInPack = 0
        totalLessons = 0
    }

    /**
     * The lessons list is stored by reference, so changes the caller makes to it later are visible
     * through this object.
     */
    constructor(id: Int, title: String, startDay: String, endDay: String, largeSubjectName: String, largeSubjectId: Int, incorrectInPack: Int, inProcess: Int, targetProgress: Int, total: Int, achievementStatus: Int, lessons: ArrayList<LessonCurriculum>, doneLessonsInPack: Int, totalLessons: Int?) {
        this.id = id
        this.title = title
        this.startDay = startDay
        this.endDay = endDay
        this.largeSubjectName = largeSubjectName
        this.largeSubjectId = largeSubjectId
        this.incorrectInPack = incorrectInPack
        this.inProcess = inProcess
        this.targetProgress = targetProgress
        this.total = total
        this.achievementStatus = achievementStatus
        this.lessons = lessons
        this.doneLessonsInPack = doneLessonsInPack
        this.totalLessons = totalLessons
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeString(title)
        parcel.writeString(startDay)
        parcel.writeString(endDay)
        parcel.writeString(largeSubjectName)
        parcel.writeInt(largeSubjectId)
        parcel.writeInt(incorrectInPack)
        parcel.writeInt(inProcess)
        // targetProgress is private but still goes into the parcel, so it survives a round trip
        // even though nothing outside the class can read it.
        parcel.writeInt(targetProgress)
        parcel.writeInt(total)
        parcel.writeInt(achievementStatus)
        // The size prefix tells the reader how many LessonCurriculum records follow, because the
        // records have no terminator.
        parcel.writeInt(lessons.size)
        for(i in lessons){
            i.writeToParcel(parcel, flags)
        }
        parcel.writeInt(doneLessonsInPack)
        // A 0 marker alone means null; otherwise 1 is followed by the value
        if(totalLessons == null){
            parcel.writeInt(0)
        } else{
            parcel.writeInt(1)
            // The !! is needed because Kotlin will not smart-cast a mutable property after the
            // null check.
            parcel.writeInt(totalLessons!!)
        }
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<HomeWorkDetailDTO> {
            override fun createFromParcel(parcel: Parcel): HomeWorkDetailDTO {
                val id = parcel.readInt()
                val title = parcel.readString()!!
                val startDay = parcel.readString()!!
                val endDay = parcel.readString()!!
                val largeSubjectName = parcel.readString()!!
                val largeSubjectId = parcel.readInt()
                val incorrectInPack = parcel.readInt()
                val inProcess = parcel.readInt()
                val targetProgress = parcel.readInt()
                val total = parcel.readInt()
                val achievementStatus = parcel.readInt()
                val sizeLesson = parcel.readInt()
                // The list is created with the exact capacity, so adding the lessons never forces
                // the backing array to grow.
                val lessons = ArrayList<LessonCurriculum>(sizeLesson)
                // When sizeLesson is 0 the range is empty and no LessonCurriculum is read, so the
                // next readInt correctly picks up doneLessonsInPack.
                for(i in 1 .. sizeLesson){
                    lessons.add(LessonCurriculum.CREATOR.createFromParcel(parcel))
                }
                val doneLessonsInPack = parcel.readInt()
                // For example, the ints [1, 12] give totalLessons 12 and a lone [0] gives null;
                // any non-zero flag is treated as present.
                val flag = parcel.readInt()
                val totalLessons = if(flag == 0){
                    null
                } else{
                    parcel.readInt()
                }

                // The values are passed back in the primary constructor's parameter order, which
                // matches the parcel order only by convention, so the two lists must be kept
                // aligned.
                return HomeWorkDetailDTO(id, title, startDay, endDay, largeSubjectName, largeSubjectId, incorrectInPack, inProcess, targetProgress, total, achievementStatus, lessons, doneLessonsInPack, totalLessons)
            }

            override fun newArray(size: Int): Array<HomeWorkDetailDTO?> {
                return arrayOfNulls(size)
            }
        }
    }
}
