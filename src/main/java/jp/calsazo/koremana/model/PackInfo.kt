/*
 * Carries the pack an exercise runs in from screen to screen as a Parcelable. The id is written as
 * a string, and every other field is packed into one int array, with each boolean stored as 1 or
 * 0.
 */
package jp.calsazo.koremana.model

import android.os.Parcel
import android.os.Parcelable

/**
 * Which pack an exercise belongs to: its progress (done of target) and the list it was opened from
 * (0 today, 1 all packs, 2 history).
 */
data class PackInfo(
    val packId: String,
    val isCurriculum: Boolean,
    val inProgress: Int,
    val targetProgress: Int,
    val from: Int,
    val isFromToday: Boolean = false
) : Parcelable {
    /**
     * These are not constructor parameters, so the data-class equals, hashCode and copy leave them
     * out; set them after construction.
     */
    var isFromVideo = false
    var totalExercises = 0

    override fun describeContents() = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(packId)
        out.writeIntArray(intArrayOf(if (isCurriculum) 1 else 0, inProgress, targetProgress, from,
            if (isFromToday) 1 else 0, if (isFromVideo) 1 else 0, totalExercises))
    }

    companion object {
        @JvmField val CREATOR = object : Parcelable.Creator<PackInfo> {
            override fun createFromParcel(p: Parcel): PackInfo {
                val id = p.readString() ?: ""
                // The array holds seven ints in writeToParcel's order; n[5] and n[6] fill the body
                // fields after construction.
                val n = p.createIntArray()!!
                return PackInfo(id, n[0] == 1, n[1], n[2], n[3], n[4] == 1).apply {
                    isFromVideo = n[5] == 1
                    totalExercises = n[6]
                }
            }
            override fun newArray(size: Int): Array<PackInfo?> = arrayOfNulls(size)
        }
    }
}
