/*
 * Binds one row per ListCategoryProgressDTO in data, showing the category name, correct, incorrect
 * and not-yet counts, and a two-layer progress bar. Views are looked up by id on every bind, so
 * the holder only carries the row's root view. Tapping the exercise label hands listener, the
 * row's DTO and the capped exercise count to ProgressClickListener.
 */
package app.progress

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.lesson.ProgressClickListener
import app.skill.ProgressConstants
import java.util.ArrayList
import jp.calsazo.koremana.model.ListCategoryProgressDTO
import jp.co.benesse.stlike.R

class LessonProgressAdapter(
    val context: Context,
    val data: ArrayList<ListCategoryProgressDTO>,
    val listener: SkillCallback
) : RecyclerView.Adapter<ProgressConstants>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ProgressConstants {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.layout__item_field_lesson, parent, false)
        return ProgressConstants(view)
    }

    override fun getItemCount(): Int {
        return data.size
    }

    /**
     * Example: total 10, correct 4, incorrect 3 gives 7 answered, 3 not yet, primary progress 40
     * and secondary 70, so incorrect answers fill the band from 40 to 70. Integer division
     * truncates, so 1 of 3 correct gives 33.
     */
    override fun onBindViewHolder(holder: ProgressConstants, position: Int) {
        val data = data[position]
        // Only the last row hides its bottom divider.
        val isLastItem = position == this.data.size - 1
        val tvTitleLesson = holder.v.findViewById<TextView>(R.id.tvTitleLesson)
        val tvExerciseRemain = holder.v.findViewById<TextView>(R.id.tvExerciseRemain)
        val tvCorrect = holder.v.findViewById<TextView>(R.id.tvCorrect)
        val tvInCorrect = holder.v.findViewById<TextView>(R.id.tvInCorrect)
        val tvNotYet = holder.v.findViewById<TextView>(R.id.tvNotYet)
        val tvExercise = holder.v.findViewById<TextView>(R.id.tvExercise)
        val progressBar = holder.v.findViewById<ProgressBar>(R.id.progressBar)
        val lineBottom = holder.v.findViewById<View>(R.id.lineBottom)
        val strExercise = this.context.resources.getString(R.string.exercise)
        // at most 5 exercises are offered at once
        val exerciseNumber =
            if (data.exerciseNum.total <= 5) data.exerciseNum.total else 5
        val strExercises = "$exerciseNumber$strExercise"
        val correct = data.exerciseNum.correct
        val strCorrect = this.context.resources.getString(R.string.correct) + correct
        val inCorrect = data.exerciseNum.incorrect
        val strIncorrect = this.context.resources.getString(R.string.incorrect) + inCorrect
        // Despite its name this is the answered count, and remainUpdate is what is left.
        val exerciseRemain = correct + inCorrect
        val total = data.exerciseNum.total
        val remainUpdate = total - exerciseRemain
        val strProcess =
            this.context.resources.getString(R.string.lesson_update) + exerciseRemain + "/" + total
        val strRemain = this.context.resources.getString(R.string.not_yet) + remainUpdate
        // A zero total would make the Int divisions below throw ArithmeticException, so both
        // layers are cleared instead.
        if (total == 0) {
            progressBar.setSecondaryProgress(0)
            progressBar.progress = 0
        } else {
            progressBar.progress = correct * 100 / total
            // With no incorrect answers the secondary layer would equal the primary, so it is
            // cleared.
            if (inCorrect > 0) {
                progressBar.setSecondaryProgress(exerciseRemain * 100 / total)
            } else {
                progressBar.setSecondaryProgress(0)
            }
        }
        tvTitleLesson.text = data.categoryName
        tvExerciseRemain.text = strProcess
        tvCorrect.text = strCorrect
        tvInCorrect.text = strIncorrect
        tvNotYet.text = strRemain
        tvExercise.text = strExercises
        lineBottom.visibility = if (isLastItem) View.INVISIBLE else View.VISIBLE
        // Replaced on each bind so a recycled row acts on its current DTO.
        tvExercise.setOnClickListener(ProgressClickListener(listener, data, exerciseNumber, 1))
    }
}
