/*
 * Collects exercise results in a nullable list and writes it to a Parcel. Each item is handled by
 * ExerciseResultDTO's own writeToParcel and CREATOR, so the nested records sit inline in one
 * parcel.
 */
package jp.calsazo.koremana.model

import android.os.Parcel
import android.os.Parcelable

data class StoreResultExerciseDTO(var listExercise: ArrayList<ExerciseResultDTO>? = null) : DTO() {
    fun addExercise(dto: ExerciseResultDTO?) {
        // A null or empty list is replaced with a new one, so an empty list held elsewhere is no
        // longer the one this object fills.
        if (listExercise == null || listExercise!!.isEmpty()) listExercise = arrayListOf()

        // A null dto is skipped, which leaves the list created but unchanged.
        dto?.let { listExercise?.add(it) }
    }

    // A leading 0 marks a null list, 1 a list followed by its size and items
    override fun writeToParcel(out: Parcel, flags: Int) = with(out) {
        listExercise?.let {
            out.writeInt(1)
            out.writeInt(it.size)
            it.forEach { dto ->
                dto.writeToParcel(out, flags)
            }
        } ?: out.writeInt(0)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<StoreResultExerciseDTO> =
            object : Parcelable.Creator<StoreResultExerciseDTO> {
                override fun createFromParcel(parcel: Parcel) = with(parcel) {
                    // The reads must mirror writeToParcel exactly: first the flag, then the size,
                    // then the items. For example, a two-item list is read as 1, then 2, then two
                    // results.
                    val listExercise = if (readInt() == 0) null
                    else {
                        val size = readInt()
                        val list = ArrayList<ExerciseResultDTO>(size)
                        repeat(size) { list.add(ExerciseResultDTO.CREATOR.createFromParcel(parcel)) }
                        list
                    }
                    StoreResultExerciseDTO(listExercise)
                }

                override fun newArray(size: Int) = arrayOfNulls<StoreResultExerciseDTO>(size)
            }
    }
}
