/*
 * Groups a skill's ids and name, a replaceable current problem id and exercise, and a private list
 * of problem ids that only grows through addProblemId. equals and hashCode cover all six fields,
 * so calling addProblemId or reassigning problemId or exercise changes the hash of an instance
 * that may already sit in a HashSet or map. The parcel holds the fields in declaration order with
 * the nested ExerciseLessonDTO last, and createFromParcel reads them back in exactly that order.
 */
package jp.calsazo.koremana.model

import android.os.Parcel
import android.os.Parcelable

class ExerciseWordSkill : DTO {

    /**
     * skill id
     */
    val skillId: String

    /**
     * skill name
     */
    val skillName: String

    /**
     * vocab problem id
     */
    val vocabProblemId: Int

    /**
     * problem id
     */
    var problemId: String

    /**
     * added problem ids
     */
    private val listProblemId: ArrayList<String>

    /**
     * exercise
     */
    var exercise: ExerciseLessonDTO

    /**
     * Every string starts empty, the vocab problem id starts at 0, and the list and exercise start
     * as fresh objects, so none of the non-null fields is left unset.
     */
    constructor() {
        skillId = ""
        skillName = ""
        vocabProblemId = 0
        problemId = ""
        listProblemId = ArrayList()
        exercise = ExerciseLessonDTO()
    }

    constructor(skillId: String, skillName: String, vocabProblemId: Int, problemId: String, listProblemId: ArrayList<String>, exercise: ExerciseLessonDTO) {
        this.skillId = skillId
        this.skillName = skillName
        this.vocabProblemId = vocabProblemId
        this.problemId = problemId
        // The list reference is stored as passed, so later addProblemId calls also append to the
        // caller's list and the caller's changes show here.
        this.listProblemId = listProblemId
        this.exercise = exercise
    }

    /**
     * ArrayList.add appends without checking, so adding the same id twice stores it twice and both
     * copies count in equals.
     */
    fun addProblemId(id: String) {
        listProblemId.add(id)
    }

    override fun equals(other: Any?): Boolean {
        if(this === other) return true
        if(other !is ExerciseWordSkill) return false
        if(skillId != other.skillId) return false
        if(skillName != other.skillName) return false
        if(vocabProblemId != other.vocabProblemId) return false
        if(problemId != other.problemId) return false
        if(listProblemId != other.listProblemId) return false
        if(exercise != other.exercise) return false
        return true
    }

    override fun hashCode(): Int {
        var result = skillId.hashCode()
        result = 31 * result + skillName.hashCode()
        // The Int field is added raw; for example, with an earlier result of 5 and vocabProblemId
        // 3, this step gives 31*5+3 = 158.
        result = 31 * result + vocabProblemId
        result = 31 * result + problemId.hashCode()
        result = 31 * result + listProblemId.hashCode()
        result = 31 * result + exercise.hashCode()
        return result
    }

    override fun toString(): String {
        return "ExerciseWordSkill(skillId=$skillId, skillName=$skillName, vocabProblemId=$vocabProblemId, problemId=$problemId, listProblemId=$listProblemId, exercise=$exercise)"
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(skillId)
        parcel.writeString(skillName)
        parcel.writeInt(vocabProblemId)
        parcel.writeString(problemId)
        // writeStringList stores the length followed by each string, which createStringArrayList
        // later reads back into a new ArrayList.
        parcel.writeStringList(listProblemId)
        exercise.writeToParcel(parcel, flags)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<ExerciseWordSkill> {
            override fun createFromParcel(parcel: Parcel): ExerciseWordSkill {
                // The !! assertions hold for parcels written by writeToParcel because it only
                // writes non-null strings; a parcel holding a null there would throw a
                // NullPointerException.
                val skillId = parcel.readString()!!
                val skillName = parcel.readString()!!
                val vocabProblemId = parcel.readInt()
                val problemId = parcel.readString()!!
                val listProblemId = parcel.createStringArrayList()!!
                // The nested exercise is read last because writeToParcel writes it after all the
                // scalar fields.
                val exercise = ExerciseLessonDTO.CREATOR.createFromParcel(parcel)
                return ExerciseWordSkill(skillId, skillName, vocabProblemId, problemId, listProblemId, exercise)
            }

            override fun newArray(size: Int): Array<ExerciseWordSkill?> {
                return arrayOfNulls(size)
            }
        }
    }
}
