/*
 * Lesson exercise record that Gson maps from JSON and that is passed as a Parcel. Unlike the
 * homework record, it carries a nullable title and an unlearned-items object. writeToParcel emits
 * the properties in a fixed order, nesting the LessonUnLearnDTO and WordsDTO records through their
 * own Parcel methods. CREATOR.createFromParcel must consume the same sequence, so any added or
 * moved property needs matching edits in both places. Every constructor parameter has a default,
 * so the class can also be built with no arguments.
 */
package jp.calsazo.koremana.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * レッスン問題データDTO
 *
 */
data class ExerciseLessonDTO(
    // 問題ID
    val id: String = "",
    // 問題本文
    val content: String = "",
    // 単元名
    val title: String? = "",
    // タイプ
    val type: String = "",
    // 難易度
    val level: Int = -1,
    // 問題順序
    val index: Int = 1,
    // 問題数
    @SerializedName("total_exercises")
    val totalExercises: Int = 0,
    // 未学習項目
    @SerializedName("unlearned_items")
    val unlearnedItems: LessonUnLearnDTO = LessonUnLearnDTO(),
    // 単語リスト
    val words: ArrayList<WordsDTO> = arrayListOf()
) : DTO() {

    /**
     * Parcelに書き込む（単語リストは件数の後に各要素を書き込む）
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        // The order here must match createFromParcel exactly: id, content, title, type, the three
        // ints, the nested unlearned items, then the word count and the words.
        out.writeString(id)
        out.writeString(content)
        out.writeString(title)
        out.writeString(type)
        out.writeInt(level)
        out.writeInt(index)
        out.writeInt(totalExercises)
        // The nested object writes its own fields inline between totalExercises and the word
        // count. Its reader must consume exactly what this call wrote, or the word count will be
        // read from the wrong position.
        unlearnedItems.writeToParcel(out, flags)
        out.writeInt(words.size)
        for (word in words) {
            word.writeToParcel(out, flags)
        }
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<ExerciseLessonDTO> {
            /**
             * Parcelableからインスタンスを生成
             *
             * @param parcel Parcelableなオブジェクト
             * @return インスタンス
             */
            override fun createFromParcel(parcel: Parcel): ExerciseLessonDTO {
                val id: String = parcel.readString()!!
                val content: String = parcel.readString()!!
                // title is the only field read without !!, because it is nullable and writeString
                // accepts a null title.
                val title: String? = parcel.readString()
                val type: String = parcel.readString()!!
                val level: Int = parcel.readInt()
                val index: Int = parcel.readInt()
                val totalExercises: Int = parcel.readInt()
                // This read must sit at the same position as the write, right after
                // totalExercises.
                val unlearnedItems: LessonUnLearnDTO =
                    LessonUnLearnDTO.CREATOR.createFromParcel(parcel)
                // The count written before the words decides how many WordsDTO records are read.
                // For a count of 3, the repeat below calls WordsDTO.CREATOR three times in
                // sequence.
                val wordsNum = parcel.readInt()
                val words: ArrayList<WordsDTO> =
                    ArrayList<WordsDTO>(wordsNum).apply {
                        repeat(wordsNum) {
                            this.add(WordsDTO.CREATOR.createFromParcel(parcel))
                        }
                    }
                return ExerciseLessonDTO(
                    id = id,
                    content = content,
                    title = title,
                    type = type,
                    level = level,
                    index = index,
                    totalExercises = totalExercises,
                    unlearnedItems = unlearnedItems,
                    words = words
                )
            }

            /**
             * インスタンス配列を生成
             *
             * @param size 要素数
             * @return Null要素の配列
             */
            override fun newArray(size: Int): Array<ExerciseLessonDTO?> {
                return arrayOfNulls(size)
            }
        }
    }
}
