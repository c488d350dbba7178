/*
 * Carries one exercise's lesson context and progress counters between Android components as a
 * Parcelable. writeToParcel and Creator.createFromParcel must walk the fields in the same order:
 * two strings, the nested ExerciseLessonDTO, the flag and counter ints, then categoryID behind a
 * presence marker. Any field added to one side must be added at the same position on the other.
 */
package jp.calsazo.koremana.model

import android.os.Parcel
import android.os.Parcelable

/**
 * Defaults chain through earlier parameters: DataExercise(indexExercise = 5) gets totalExercise 5
 * and remainExercise 5 unless those are passed. totalExercise is a val and cannot change after
 * construction.
 */
data class DataExercise(
    var titleLesson:String = "",
    var idLesson:String = "",
    var exercise: ExerciseLessonDTO = ExerciseLessonDTO(),
    var isLesson:Boolean = true,
    var isSchedule:Boolean = false,
    var indexExercise:Int = 0,
    var isSecondTraining:Boolean = false,
    var isPackSkill:Boolean = false,
    var isGarraRa: Boolean = false,
    val totalExercise:Int = indexExercise,
    var remainExercise:Int = totalExercise,
    var largeSubject:Int = 1,
    var categoryID:Int? = null
) : DTO() {

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<DataExercise> = Creator()
    }

    class Creator : Parcelable.Creator<DataExercise> {
        override fun createFromParcel(parcel: Parcel): DataExercise {
            // The non-null assertions hold for parcels written by writeToParcel, which only writes
            // the non-null String properties. Booleans come back as any nonzero int.
            return DataExercise(
                parcel.readString()!!,
                parcel.readString()!!,
                ExerciseLessonDTO.CREATOR.createFromParcel(parcel),
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                parcel.readInt(),
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
                if (parcel.readInt() == 0) null else parcel.readInt()
            )
        }

        override fun newArray(size: Int): Array<DataExercise?> {
            return arrayOfNulls(size);
        }

    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(titleLesson)
        out.writeString(idLesson)
        // Written inline with no marker, so the reader hands the same parcel to
        // ExerciseLessonDTO.CREATOR at exactly this point.
        exercise.writeToParcel(out , flags)
        out.writeInt(if (isLesson) 1 else 0)
        out.writeInt(if (isSchedule) 1 else 0)
        out.writeInt(indexExercise)
        out.writeInt(if (isSecondTraining) 1 else 0)
        out.writeInt(if (isPackSkill) 1 else 0)
        out.writeInt(if (isGarraRa) 1 else 0)
        out.writeInt(totalExercise)
        out.writeInt(remainExercise)
        out.writeInt(largeSubject)

        // Nullable Int needs a marker: null writes 0, while categoryID 7 writes 1 then 7.
        if (categoryID == null) {
            out.writeInt(0)
        }
        else{
            out.writeInt( 1)
            out.writeInt(categoryID!!)
        }

    }

    override fun toString(): String {
        return "DataExercise(titleLesson=$titleLesson, idLesson=$idLesson, exercise=$exercise, isLesson=$isLesson, isSchedule=$isSchedule, indexExercise=$indexExercise, isSecondTraining=$isSecondTraining, isPackSkill=$isPackSkill, isGarraRa=$isGarraRa, totalExercise=$totalExercise, remainExercise=$remainExercise, largeSubject=$largeSubject, categoryID=$categoryID)"
    }

}
