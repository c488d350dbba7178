/*
 * Models a lesson with a video id, title, explanation image URL, exercise count, chapter list,
 * optional live stream and two optional numeric ids, and flattens it into an Android Parcel along
 * with its nested ChapterDTO and LiveStreamDTO objects. The layout is three strings, the exercise
 * count, a chapter count followed by each chapter, and then a 1/0 presence marker before each
 * optional value. writeToParcel and Creator.createFromParcel must change together, because every
 * read depends on the cursor position left by the reads before it.
 */
package jp.calsazo.koremana.model

import android.os.Parcel
import android.os.Parcelable

class LessonDTO(

    private var video_id: String?,

    private var title: String?,

    private var image_explain_url: String?,

    private var total_exercises: Int,

    private val chapter_list: ArrayList<ChapterDTO>,

    private var live_stream: LiveStreamDTO?,

    private var large_subjects_id: Int?,

    private var lesson_category_id: Int?,
) : DTO() {
    /**
     * The defaults are empty strings, zero exercises, an empty chapter list and no live stream;
     * both ids are set to 0 rather than null.
     */
    constructor() : this(
        "",
        "",
        "",
        0,
        arrayListOf(),
        null,
        0,
        0
    )

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is LessonDTO) return false


        if (video_id != other.video_id) return false
        if (title != other.title) return false
        if (image_explain_url != other.image_explain_url) return false
        if (total_exercises != other.total_exercises) return false
        if (chapter_list != other.chapter_list) return false
        if (live_stream != other.live_stream) return false
        if (large_subjects_id != other.large_subjects_id) return false
        return lesson_category_id == other.lesson_category_id
    }

    override fun hashCode(): Int {
        var result = video_id.hashCode()
        result = 31 * result + title.hashCode()
        result = 31 * result + image_explain_url.hashCode()
        result = 31 * result + total_exercises.hashCode()
        result = 31 * result + chapter_list.hashCode()
        result = 31 * result + live_stream.hashCode()
        result = 31 * result + large_subjects_id.hashCode()
        result = 31 * result + lesson_category_id.hashCode()
        return result
    }

    override fun toString(): String {
        return "LessonDTO(video_id=$video_id, title=$title, image_explain_url=$image_explain_url, total_exercises=$total_exercises, chapter_list=$chapter_list, live_stream=$live_stream, large_subjects_id=$large_subjects_id, lesson_category_id=$lesson_category_id)"
    }


    fun getVideoId(): String? = video_id

    fun getTitle(): String? = title

    fun getImageExplainUrl(): String? = image_explain_url

    /**
     * Returns the stored list itself, not a copy, so a caller's changes show up in equals,
     * hashCode and later parcels.
     */
    fun getChapterList(): ArrayList<ChapterDTO> = chapter_list

    fun getLargeSubjectsId(): Int? = large_subjects_id

    fun getLessonCategoryId(): Int? = lesson_category_id


    class Creator : Parcelable.Creator<LessonDTO> {
        override fun createFromParcel(source: Parcel): LessonDTO = LessonDTO(
            // VideoId =
            source.readString(),
            // Title =
            source.readString(),
            // Image Explain url =
            source.readString(),
            // Total exercises =
            source.readInt(),
            // Chapter list: size followed by each chapter's own parcel data
            source.readInt().let { count ->
                ArrayList<ChapterDTO>(count).apply {
                    // ArrayList(count) only presizes the list; repeat reads exactly count
                    // chapters, so a count of 0 yields an empty list and consumes nothing more.
                    repeat(count) { add(ChapterDTO.CREATOR.createFromParcel(source)) }
                }
            },

            // Live Stream =
            if (source.readInt() != 0) {
                // Reached only when the marker just read is non-zero, matching the 1 that
                // writeToParcel writes before a present live stream.
                LiveStreamDTO.CREATOR.createFromParcel(source)
            } else {
                null
            },

            // Large Subjects id =
            if (source.readInt() != 0) {
                // Reads the second int of a pair: writeToParcel stores 7 as 1 then 7, and stores
                // null as a single 0, so this read happens only for the pair form.
                source.readInt()
            } else {
                null
            },
            // Lesson Category id =
            if (source.readInt() != 0) {
                source.readInt()
            } else {
                null
            },
        )

        override fun newArray(size: Int): Array<LessonDTO?> {
            return arrayOfNulls(size)
        }

    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(video_id)
        dest.writeString(title)
        dest.writeString(image_explain_url)
        dest.writeInt(total_exercises)
        dest.writeInt(chapter_list.size)
        // Each chapter writes its own fields inline, right after the count, using the same flags.
        for (chapter in chapter_list) {
            chapter.writeToParcel(dest, flags)
        }
        // The let block returns writeToParcel's Unit, which is non-null, so the run branch fires
        // only when live_stream is null; the same holds for the two id blocks below.
        live_stream?.let { liveStream ->
            dest.writeInt(1)
            liveStream.writeToParcel(dest, flags)
        } ?: run {
            dest.writeInt(0)
        }
        large_subjects_id?.let {
            dest.writeInt(1)
            dest.writeInt(it)
        } ?: run {
            dest.writeInt(0)
        }
        lesson_category_id?.let {
            dest.writeInt(1)
            dest.writeInt(it)
        } ?: run {
            dest.writeInt(0)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<LessonDTO> = Creator()
    }

}
