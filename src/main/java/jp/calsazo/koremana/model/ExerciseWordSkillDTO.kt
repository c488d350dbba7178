/*
 * Gson fills the two fields from the keys "vocab_problem_id" and "vocab_first", and the Parcelable
 * code carries them between Android components. writeToParcel writes the int and then delegates to
 * the nested lesson's own writer. createFromParcel must read the int first and then the lesson,
 * the same order in which they were written.
 */
package jp.calsazo.koremana.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * Data transfer object
 * @property vocabProblemId vocab problem id
 * @property vocabFirst first exercise
 */
class ExerciseWordSkillDTO : DTO {

    /**
     * vocab problem id
     */
    @SerializedName("vocab_problem_id")
    val vocabProblemId: Int

    /**
     * first exercise
     */
    @SerializedName("vocab_first")
    val vocabFirst: ExerciseLessonDTO

    /**
     * The no-argument form gives 0 and a default ExerciseLessonDTO, so neither field is ever null
     * even when Gson skips a key.
     */
    constructor() {
        vocabProblemId = 0
        vocabFirst = ExerciseLessonDTO()
    }

    constructor(vocabProblemId: Int, vocabFirst: ExerciseLessonDTO) {
        this.vocabProblemId = vocabProblemId
        this.vocabFirst = vocabFirst
    }

    override fun equals(other: Any?): Boolean {
        if(this === other) return true
        if(other !is ExerciseWordSkillDTO) return false
        if(vocabProblemId != other.vocabProblemId) return false
        if(vocabFirst != other.vocabFirst) return false
        return true
    }

    override fun hashCode(): Int {
        // Int.hashCode() returns the value itself, so for example an id of 7 with a lesson hash of
        // 2 gives 7*31+2 = 219.
        var result = vocabProblemId.hashCode()
        result = 31 * result + vocabFirst.hashCode()
        return result
    }

    override fun toString(): String {
        return "ExerciseWordSkillDTO(vocabProblemId=$vocabProblemId, vocabFirst=$vocabFirst)"
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(vocabProblemId)
        vocabFirst.writeToParcel(parcel, flags)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<ExerciseWordSkillDTO> {
            override fun createFromParcel(parcel: Parcel): ExerciseWordSkillDTO {
                val vocabProblemId = parcel.readInt()
                // The lesson's CREATOR continues reading at the parcel's current position, so the
                // int must already have been consumed.
                val vocabFirst = ExerciseLessonDTO.CREATOR.createFromParcel(parcel)
                return ExerciseWordSkillDTO(vocabProblemId, vocabFirst)
            }

            override fun newArray(size: Int): Array<ExerciseWordSkillDTO?> {
                return arrayOfNulls(size)
            }
        }
    }
}
