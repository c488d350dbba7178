/*
 * Wraps a list of CurrentLesson entries so it can pass through a Parcel. writeToParcel writes the
 * list size and then each entry. CREATOR reads the size and rebuilds that many entries in order,
 * so an empty list round-trips as a single 0.
 */
package jp.calsazo.koremana.model

import android.os.Parcel
import android.os.Parcelable

data class ListLessonWatching(
    val listLesson: ArrayList<CurrentLesson> = ArrayList()
) : DTO() {

    override fun writeToParcel(dest: Parcel, flags: Int) {
        with(dest) {
            writeInt(listLesson.size)
            listLesson.forEach {
                it.writeToParcel(dest, flags)
            }
        }
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<ListLessonWatching> {
            override fun createFromParcel(source: Parcel) = ListLessonWatching(
                listLesson = ArrayList<CurrentLesson>().apply {
                    // The count written first sets how many entries the loop reads, and a 0 gives
                    // an empty list.
                    val limit = source.readInt()
                    for (i in 0 until limit) {
                        add(CurrentLesson.CREATOR.createFromParcel(source))
                    }
                }
            )

            override fun newArray(size: Int) = arrayOfNulls<ListLessonWatching>(size)
        }
    }
}
