/*
 * Answer submission record that collects a result for one exercise together with lists of
 * ExerciseAIDTO entries, and is passed as a Parcel. Callers can grow the two lists in place
 * through the add methods before sending. writeToParcel writes three strings, then each list as a
 * count followed by its elements. CREATOR.createFromParcel reads the same sequence back in that
 * order.
 */
package jp.calsazo.koremana.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * 問題回答リクエストDTO
 *
 */
data class ExerciseResultDTO(
    // 問題タイプ
    val type: String = "d",
    // 問題ID
    @SerializedName("exercise_id")
    val exerciseId: String = "",
    // 回答結果
    val `result`: String = "",
    // AI問題結果
    @SerializedName("ai_exercise")
    val aiExercise: ArrayList<ExerciseAIDTO> = arrayListOf(),
    // 単語リスト
    val words: ArrayList<ExerciseAIDTO> = arrayListOf()
) : DTO() {

    /**
     * AI問題リストを追加するメソッド
     *
     * @param exercises ExerciseAI配列
     */
    fun addAllAiExercise(exercises: ArrayList<ExerciseAIDTO>) {
        // This appends to the list held by this instance, so any other holder of the same list
        // sees the change. Equality and the hash of the data class also change after the call.
        aiExercise.addAll(exercises)
    }

    /**
     * AI問題を追加するメソッド
     *
     * @param aiExercise 問題のExerciseAIのInstance
     */
    fun addAiExercise(aiExercise: ExerciseAIDTO) {
        this.aiExercise.add(aiExercise)
    }

    /**
     * 単語リストを追加するメソッド
     *
     * @param word ExersiseAI配列
     */
    fun addAllWords(word: ArrayList<ExerciseAIDTO>) {
        this.words.addAll(word)
    }

    /**
     * Parcelに書き込む（各リストは件数の後に各要素を書き込む）
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        // type, exerciseId and result are written in this order. The reader expects all three
        // strings before the first count.
        out.writeString(type)
        out.writeString(exerciseId)
        out.writeString(result)
        // Each list is prefixed by its size. With 3 AI exercises and no words, the stream holds 3,
        // then three records, then 0.
        out.writeInt(aiExercise.size)
        for (exercise in aiExercise) {
            exercise.writeToParcel(out, flags)
        }
        out.writeInt(words.size)
        for (word in words) {
            word.writeToParcel(out, flags)
        }
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<ExerciseResultDTO> {
            /**
             * Parcelableからインスタンスを生成
             *
             * @param parcel Parcelableなオブジェクト
             * @return インスタンス
             */
            override fun createFromParcel(parcel: Parcel): ExerciseResultDTO {
                // The !! assumes non-null strings were written here, which holds because these
                // three properties are non-nullable.
                val type: String = parcel.readString()!!
                val exerciseId: String = parcel.readString()!!
                val result: String = parcel.readString()!!
                // This count must be consumed before any AI exercise record, or the first record
                // would be read from the wrong position.
                val exerciseAINum = parcel.readInt()
                val aiExercises: ArrayList<ExerciseAIDTO> =
                    ArrayList<ExerciseAIDTO>(exerciseAINum).apply {
                        repeat(exerciseAINum) {
                            this.add(ExerciseAIDTO.CREATOR.createFromParcel(parcel))
                        }
                    }
                // The second count is only reached after all AI exercise records have been read.
                // Both lists use ExerciseAIDTO, so this order is the only thing that keeps them
                // apart.
                val wordsNum = parcel.readInt()
                val words: ArrayList<ExerciseAIDTO> =
                    ArrayList<ExerciseAIDTO>(wordsNum).apply {
                        repeat(wordsNum) {
                            this.add(ExerciseAIDTO.CREATOR.createFromParcel(parcel))
                        }
                    }
                return ExerciseResultDTO(
                    type = type,
                    exerciseId = exerciseId,
                    result = result,
                    aiExercise = aiExercises,
                    words = words
                )
            }

            /**
             * インスタンス配列を生成
             *
             * @param size 要素数
             * @return Null要素の配列
             */
            override fun newArray(size: Int): Array<ExerciseResultDTO?> {
                return arrayOfNulls(size)
            }
        }
    }
}
