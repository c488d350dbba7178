/*
 * Groups the lessons of one subject and category with a list of lesson range choices and a mutable
 * shown flag. deepCopy lets a caller edit the choices without changing this object's choices.
 * writeToParcel and CREATOR pass the object through a Parcel in a fixed order: three ints, then a
 * count-prefixed choice list, then a count-prefixed lesson list.
 */
package jp.calsazo.koremana.model

import android.os.Parcel
import android.os.Parcelable

data class ListLessonInCategoryDTO(
    val subjectId: Int = -1,
    val categoryId: Int = -1,
    var isShow: Boolean = false,
    var listLessonChoice: ArrayList<RangeChoiceLessonDTO> = ArrayList(),
    val listLesson: ArrayList<LessonListDTO> = ArrayList()
) : DTO() {

    // Copies this object with each lesson choice cloned; the lesson list is shared.
    fun deepCopy(): ListLessonInCategoryDTO {
        val list = ArrayList<RangeChoiceLessonDTO>()
        for (dto in listLessonChoice) {
            // A choice whose clone throws is logged and left out, so the copy can hold fewer
            // choices than this object.
            try {
                list.add(dto.clone())
            } catch (e: CloneNotSupportedException) {
                e.printStackTrace()
            }
        }
        return ListLessonInCategoryDTO(subjectId, categoryId, isShow, list, listLesson)
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        with(dest) {
            writeInt(subjectId)
            writeInt(categoryId)
            // The Boolean is written as an int, and the reader treats any non-zero value as true.
            writeInt(if (isShow) 1 else 0)
            writeInt(listLessonChoice.size)
            listLessonChoice.forEach {
                it.writeToParcel(dest, flags)
            }
            writeInt(listLesson.size)
            listLesson.forEach {
                it.writeToParcel(dest, flags)
            }
        }
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<ListLessonInCategoryDTO> {
            // Named arguments are evaluated in the order they are written here, and that order
            // must match the write order. For example, subjectId 3, categoryId 7, shown, no
            // choices and two lessons are read as 3, 7, 1, 0, 2, lesson, lesson.
            override fun createFromParcel(source: Parcel) = ListLessonInCategoryDTO(
                subjectId = source.readInt(),
                categoryId = source.readInt(),
                isShow = source.readInt() != 0,
                listLessonChoice = ArrayList<RangeChoiceLessonDTO>().apply {
                    val limit = source.readInt()
                    for (i in 0 until limit) {
                        add(RangeChoiceLessonDTO.CREATOR.createFromParcel(source))
                    }
                },
                listLesson = ArrayList<LessonListDTO>().apply {
                    val limit = source.readInt()
                    for (i in 0 until limit) {
                        add(LessonListDTO.CREATOR.createFromParcel(source))
                    }
                }
            )

            override fun newArray(size: Int) = arrayOfNulls<ListLessonInCategoryDTO>(size)
        }
    }
}
