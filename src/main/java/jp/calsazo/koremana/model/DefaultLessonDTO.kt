/*
 * Holds one default lesson's subject, category, lesson and video ids and names. Gson fills it from
 * JSON through the SerializedName keys, and the private setters leave other code read-only access.
 * equals, hashCode and toString cover all nine fields. It inherits DTO's writeToParcel and
 * declares no CREATOR of its own, which the ParcelCreator lint suppression covers.
 */
package jp.calsazo.koremana.model

import android.annotation.SuppressLint
import com.google.gson.annotations.SerializedName

@SuppressLint("ParcelCreator")
class DefaultLessonDTO : DTO() {
    /**
     * Gson sets fields by reflection, so the private setters do not stop deserialization from the
     * snake_case keys.
     */
    @SerializedName("large_subject_id")
    var largeSubjectId: Int = 0
        private set
    @SerializedName("large_subject_name")
    var largeSubjectName = ""
        private set
    @SerializedName("subject_id")
    var subjectId: Int = 0
        private set
    @SerializedName("subject_name")
    var subjectName: String = ""
        private set
    @SerializedName("lesson_category_id")
    var lessonCategoryId: Int = 0
        private set
    @SerializedName("lesson_category_name")
    var lessonCategoryName: String = ""
        private set
    @SerializedName("lesson_id")
    var lessonId: String = ""
        private set
    @SerializedName("lesson_name")
    var lessonName: String = ""
        private set
    @SerializedName("video_id")
    var videoId: String = ""
        private set

    /**
     * Compares all nine fields, the same set hashCode uses, so equal objects always hash equally.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is DefaultLessonDTO) return false
        return largeSubjectId == other.largeSubjectId &&
                largeSubjectName == other.largeSubjectName &&
                subjectId == other.subjectId &&
                subjectName == other.subjectName &&
                lessonCategoryId == other.lessonCategoryId &&
                lessonCategoryName == other.lessonCategoryName &&
                lessonId == other.lessonId &&
                lessonName == other.lessonName &&
                videoId == other.videoId
    }

    override fun hashCode(): Int {
        // Standard 31-multiplier fold: largeSubjectId 2 starts the result at 2, the next step
        // gives 31 * 2 plus the name's hash, and so on. Int overflow just wraps.
        var result = largeSubjectId.hashCode()
        result = 31 * result + largeSubjectName.hashCode()
        result = 31 * result + subjectId.hashCode()
        result = 31 * result + subjectName.hashCode()
        result = 31 * result + lessonCategoryId.hashCode()
        result = 31 * result + lessonCategoryName.hashCode()
        result = 31 * result + lessonId.hashCode()
        result = 31 * result + lessonName.hashCode()
        result = 31 * result + videoId.hashCode()
        return result
    }

    override fun toString(): String {
        return "DefaultLessonDTO(largeSubjectId=$largeSubjectId, largeSubjectName=$largeSubjectName, subjectId=$subjectId, subjectName=$subjectName, lessonCategoryId=$lessonCategoryId, lessonCategoryName=$lessonCategoryName, lessonId=$lessonId, lessonName=$lessonName, videoId=$videoId)"
    }
}
