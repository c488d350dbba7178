/*
 * Homework exercise record whose property names are mapped to JSON keys by Gson's SerializedName
 * and which travels between Android components as a Parcel. writeToParcel lays the properties out
 * as one flat sequence, and CREATOR.createFromParcel reads them back in exactly that order. The
 * two must therefore be edited together. The nested words are written and read through WordsDTO's
 * own Parcel methods.
 */
package jp.calsazo.koremana.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * 宿題の問題データDTO
 *
 */
data class ExerciseHomeWorkDTO(
    // 問題ID
    val id: String,
    // 問題本文
    val content: String,
    // 単元名
    val title: String,
    // タイプ
    val type: String,
    // 難易度
    val level: Int,
    // 問題順序
    val index: Int,
    // 問題数
    @SerializedName("total_exercises")
    val totalExercises: Int,
    // 大科目ID
    @SerializedName("hw_large_subject_id")
    val largeSubjectId: Int,
    // 単語リスト
    val words: ArrayList<WordsDTO>
) : DTO() {

    /**
     * コンストラクタ
     */
    constructor() : this("", "", "", "", -1, 1, 0, 0, ArrayList())

    /**
     * Parcelに書き込む（単語リストは件数の後に各要素を書き込む）
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        // The write order is the Parcel layout: four strings, then level, index, totalExercises
        // and largeSubjectId as ints. The reader works by position, so reordering one side only
        // shifts every later value.
        out.writeString(id)
        out.writeString(content)
        out.writeString(title)
        out.writeString(type)
        out.writeInt(level)
        out.writeInt(index)
        out.writeInt(totalExercises)
        out.writeInt(largeSubjectId)
        // The count goes first so the reader knows how many WordsDTO records follow; with two
        // words the stream holds 2 and then two word records.
        out.writeInt(words.size)
        for (word in words) {
            word.writeToParcel(out, flags)
        }
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<ExerciseHomeWorkDTO> {
            override fun createFromParcel(parcel: Parcel): ExerciseHomeWorkDTO {
                // The !! relies on a non-null string having been written here, which holds because
                // every String property of this class is non-nullable.
                val id = parcel.readString()!!
                val content = parcel.readString()!!
                val title = parcel.readString()!!
                val type = parcel.readString()!!
                val level = parcel.readInt()
                val index = parcel.readInt()
                val totalExercises = parcel.readInt()
                val largeSubjectId = parcel.readInt()
                val wordsNum = parcel.readInt()
                // The capacity is preset to the count that was read. A count of 0 gives an empty
                // list and consumes nothing more from the Parcel.
                val words = ArrayList<WordsDTO>(wordsNum).apply {
                    repeat(wordsNum) {
                        add(WordsDTO.CREATOR.createFromParcel(parcel))
                    }
                }
                return ExerciseHomeWorkDTO(
                    id = id,
                    content = content,
                    title = title,
                    type = type,
                    level = level,
                    index = index,
                    totalExercises = totalExercises,
                    largeSubjectId = largeSubjectId,
                    words = words
                )
            }

            override fun newArray(size: Int): Array<ExerciseHomeWorkDTO?> {
                return arrayOfNulls(size)
            }
        }
    }
}
