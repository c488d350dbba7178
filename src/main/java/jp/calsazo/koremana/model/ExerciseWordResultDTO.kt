/*
 * Holds the list of ExerciseAIDTO entries that Gson reads from the JSON key "vocabs", and carries
 * that list across an Android Parcel. writeToParcel writes the entry count and then each entry in
 * list order. CREATOR reads the count back and rebuilds that many entries through
 * ExerciseAIDTO.CREATOR, so both sides must keep the same order. Equality and hashCode depend only
 * on the list contents, compared element by element and in order.
 */
package jp.calsazo.koremana.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * Data Transfer Object for backend-send data
 */
class ExerciseWordResultDTO : DTO {

    @SerializedName("vocabs")
    val vocabs: ArrayList<ExerciseAIDTO>

    constructor() {
        vocabs = ArrayList()
    }

    constructor(vocabs: ArrayList<ExerciseAIDTO>) {
        this.vocabs = vocabs
    }

    override fun equals(other: Any?): Boolean {
        if(this === other) return true
        if(other !is ExerciseWordResultDTO) return false
        if(vocabs != other.vocabs) return false
        return true
    }

    override fun hashCode(): Int {
        return vocabs.hashCode()
    }

    override fun toString(): String {
        return "ExerciseWordResultDTO(vocabs=${vocabs})"
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The count prefix is what tells createFromParcel how many nested entries to read, because
        // the entries themselves carry no end marker.
        parcel.writeInt(vocabs.size)
        for(v in vocabs) {
            v.writeToParcel(parcel, flags)
        }
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<ExerciseWordResultDTO> {
            override fun createFromParcel(parcel: Parcel): ExerciseWordResultDTO {
                val size = parcel.readInt()
                val vocabs = ArrayList<ExerciseAIDTO>(size)
                // With a count of 0 the range 1..0 is empty, so no entries are read and the result
                // holds an empty list.
                for(i in 1..size) {
                    vocabs.add(ExerciseAIDTO.CREATOR.createFromParcel(parcel))
                }
                return ExerciseWordResultDTO(vocabs)
            }

            override fun newArray(size: Int): Array<ExerciseWordResultDTO?> {
                return arrayOfNulls(size)
            }
        }
    }
}
