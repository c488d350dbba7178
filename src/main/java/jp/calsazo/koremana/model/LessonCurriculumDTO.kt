/*
 * Carries a lesson's category name, lesson name, optional thumbnail and video id, and lesson id,
 * filled by Gson from snake_case JSON keys and passed between Android components through a Parcel.
 * createFromParcel reads the five strings in the exact order writeToParcel writes them, and only
 * thumbnail and videoId may be null. equals, hashCode and toString all cover the same five fields.
 */
package jp.calsazo.koremana.model

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

class LessonCurriculumDTO(
    @SerializedName(value = "category_name")
    val categoryName: String,

    @SerializedName(value = "lesson_name")
    val lessonName: String,

    @SerializedName(value = "thumbnail")
    val thumbnail: String?,

    @SerializedName(value = "video_id")
    val videoId: String?,

    @SerializedName(value = "lesson_id")
    val lessonId: String,

    ) : DTO() {
    class Creator : Parcelable.Creator<LessonCurriculumDTO> {
        /**
         * The non-null fields use !!, so a parcel holding null at the first, second or fifth
         * string throws NullPointerException instead of building an object.
         */
        override fun createFromParcel(source: Parcel): LessonCurriculumDTO {
            return LessonCurriculumDTO(
                // Category Name =
                source.readString()!!,
                // Lesson Name =
                source.readString()!!,
                // Thumbnail =
                source.readString(),
                // Video Id =
                source.readString(),
                // Lesson Id =
                source.readString()!!,
            )
        }

        override fun newArray(size: Int): Array<LessonCurriculumDTO?> {
            return arrayOfNulls(size)
        }
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(categoryName)
        dest.writeString(lessonName)
        // Parcel.writeString accepts null, and readString later returns it as null, which the
        // nullable parameters accept.
        dest.writeString(thumbnail)
        dest.writeString(videoId)
        dest.writeString(lessonId)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<LessonCurriculumDTO> = Creator()
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is LessonCurriculumDTO) return false


        if (categoryName != other.categoryName) return false
        if (lessonName != other.lessonName) return false
        if (thumbnail != other.thumbnail) return false
        if (videoId != other.videoId) return false
        return lessonId == other.lessonId
    }

    override fun hashCode(): Int {
        var result = categoryName.hashCode()
        result = 31 * result + lessonName.hashCode()
        // Kotlin's hashCode on a nullable receiver yields 0 for null, so a null thumbnail or
        // videoId adds 0 at its step.
        result = 31 * result + thumbnail.hashCode()
        result = 31 * result + videoId.hashCode()
        result = 31 * result + lessonId.hashCode()
        return result
    }

    override fun toString(): String {
        return "LessonCurriculumDTO(categoryName=$categoryName, lessonName=$lessonName, thumbnail=$thumbnail, videoId=$videoId, lessonId=$lessonId)"
    }


}
