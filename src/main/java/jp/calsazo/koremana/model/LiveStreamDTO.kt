/*
 * Describes one live-stream entry filled by Gson from JSON. The @Transient fields (type, packs,
 * typeLession) are skipped by Gson and set in code instead: the attach methods store a pack,
 * switch type and overwrite largeSubjectId. writeToParcel and CREATOR must list the fields in the
 * same order. Nullable fields carry a leading 0/1 marker, so a reader knows whether a value
 * follows.
 */
package jp.calsazo.koremana.model

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class LiveStreamDTO constructor(
        @SerializedName("start_at") val startAt: String,
        @SerializedName("end_at") val endAt: String,
        @SerializedName("icon_text") val name: String,
        @SerializedName("subtitle") val subtitle: String,
        @SerializedName("title") val title: String,
        @SerializedName("thumbnail") val imageStream: String,
        @SerializedName("in_stream_redirect_url") val url: String,
        @SerializedName("after_stream_redirect_url") val afterUrl: String,
        @SerializedName("open_with") val openWith: Int,
        @SerializedName("exercise_num") val exercise: ExerciseProgressDTO?,
        @SerializedName("live_status") val liveStatus: Int,
        @SerializedName("large_subject_id") val subjectId: Int,
        @SerializedName("hw_large_subject_id") var largeSubjectId: Int,
        @SerializedName("schedule_id") val scheduleId: String,
        @SerializedName("system_id") val systemId: Int,
        @SerializedName("is_today") private val isToday: Boolean,
        @Transient var type: Int,
        @Transient var shukudaiPacksDTO: ShukudaiPacksDTO?,
        @Transient var curriculumPacks: CurriculumPacks?,
        @Transient var typeLession : Int? = null
) : DTO() {
    /**
     * Fills the fields with fixed placeholder text and zeros, nulls for exercise and both packs,
     * and type 0.
     */
    constructor() : this("20:00〜21:00", "20:00〜21:00", "〇〇〇〇〇８文字", "〇〇〇〇〇〇〇〇〇〇〇〇〇〇〇〇〇〇〇〇〇〇２６文字", "2次関数の最大・最小（１）", "", "", "", 0, null, 0, 0, 0, "", 0, false, 0, null, null)

    /** A placeholder row of the given type (packs attached afterwards). */
    constructor(type: Int) : this() {
        // Assigned after the defaults, so it replaces their 0.
        this.type = type
    }

    fun resetType(){
        this.type = 1
    }

    fun attachShukudaiPacks(tasks: ShukudaiPacksDTO){
        shukudaiPacksDTO = tasks
        // Type 2 marks a homework pack, and the row's largeSubjectId now comes from that pack.
        type = 2
        largeSubjectId = tasks.largeSubjectID
    }

    fun attachCurriculumPacks(tasksCurriculum : CurriculumPacks){
        curriculumPacks = tasksCurriculum
        type = 3
        // Type 3 marks a curriculum pack; when the lesson or its id is missing, largeSubjectId
        // falls back to 1.
        largeSubjectId = tasksCurriculum.lesson?.largeSubjectID ?: 1
    }

    override fun writeToParcel(parcel: Parcel, flagz: Int) {
        parcel.writeString(startAt)
        parcel.writeString(endAt)
        parcel.writeString(name)
        parcel.writeString(subtitle)
        parcel.writeString(title)
        parcel.writeString(imageStream)
        parcel.writeString(url)
        parcel.writeString(afterUrl)
        parcel.writeInt(openWith)
        // A 0 means null and nothing follows; a 1 means the exercise's own fields follow.
        if(exercise == null){
            parcel.writeInt(0)
        }else{
            parcel.writeInt(1)
            exercise.writeToParcel(parcel, flagz)
        }
        parcel.writeInt(liveStatus)
        parcel.writeInt(subjectId)
        parcel.writeInt(largeSubjectId)
        parcel.writeString(scheduleId)
        parcel.writeInt(systemId)
        // The boolean goes out as 1 or 0 and is read back as true for any value other than 0.
        parcel.writeInt(if (isToday) 1 else 0)
        parcel.writeInt(type)
        // writeParcelable also handles null, and the reader loads these with LiveStreamDTO's class
        // loader.
        parcel.writeParcelable(shukudaiPacksDTO, flagz)
        parcel.writeParcelable(curriculumPacks, flagz)
        // The same marker scheme as exercise: 0 alone for null, or 1 followed by the value.
        if(typeLession == null){
            parcel.writeInt(0)
        }else{
            parcel.writeInt(1)
            typeLession?.let {
                parcel.writeInt(it)
            }
        }
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<LiveStreamDTO> {
            override fun createFromParcel(parcel: Parcel): LiveStreamDTO {
                // Kotlin evaluates arguments left to right, so these reads follow the write order
                // exactly. If exercise was null, the marker read gives 0, null is passed, and the
                // next readInt is liveStatus.
                val response = LiveStreamDTO(
                        parcel.readString()!!,
                        parcel.readString()!!,
                        parcel.readString()!!,
                        parcel.readString()!!,
                        parcel.readString()!!,
                        parcel.readString()!!,
                        parcel.readString()!!,
                        parcel.readString()!!,
                        parcel.readInt(),
                        if (parcel.readInt() == 0) null else ExerciseProgressDTO.CREATOR.createFromParcel(parcel),
                        parcel.readInt(),
                        parcel.readInt(),
                        parcel.readInt(),
                        parcel.readString()!!,
                        parcel.readInt(),
                        parcel.readInt() != 0,
                        parcel.readInt(),
                        parcel.readParcelable(LiveStreamDTO::class.java.classLoader),
                        parcel.readParcelable(LiveStreamDTO::class.java.classLoader),
                        if (parcel.readInt() == 0) null else parcel.readInt()
                )
                return response
            }

            override fun newArray(size: Int): Array<LiveStreamDTO?> {
                return arrayOfNulls(size)
            }
        }
    }

}
