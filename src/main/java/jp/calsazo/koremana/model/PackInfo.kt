package jp.calsazo.koremana.model

import android.os.Parcel
import android.os.Parcelable

/** Which pack an exercise belongs to and where it was opened from. */
data class PackInfo(
    val packId: String,
    val isCurriculum: Boolean,
    val from: Int,
    val to: Int,
    val kind: Int,
    val isFromToday: Boolean = false
) : Parcelable {
    var isFromVideo = false
    var inProgress = 0
    var totalExercises = 0
    /** The pack's target (4th constructor argument, as the list screens pass it). */
    val targetProgress get() = to

    override fun describeContents() = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(packId)
        out.writeIntArray(intArrayOf(if (isCurriculum) 1 else 0, from, to, kind, if (isFromToday) 1 else 0,
            if (isFromVideo) 1 else 0, inProgress, totalExercises))
    }

    companion object {
        @JvmField val CREATOR = object : Parcelable.Creator<PackInfo> {
            override fun createFromParcel(p: Parcel): PackInfo {
                val id = p.readString() ?: ""
                val n = p.createIntArray()!!
                return PackInfo(id, n[0] == 1, n[1], n[2], n[3], n[4] == 1).apply {
                    isFromVideo = n[5] == 1
                    inProgress = n[6]
                    totalExercises = n[7]
                }
            }
            override fun newArray(size: Int): Array<PackInfo?> = arrayOfNulls(size)
        }
    }
}
