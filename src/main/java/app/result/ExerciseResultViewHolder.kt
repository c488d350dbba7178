/*
 * Fills one exercise-result row with a numbered title and a correct mark. The row also holds a
 * nested list of the dto's aiExercise entries. The list and its divider appear only when there is
 * at least one entry.
 */
package app.result

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.exercise2.ExerciseAdapter
import jp.calsazo.koremana.model.ExerciseResultDTO
import jp.co.benesse.stlike.R

class ExerciseResultViewHolder(
    val context: Context,
    val view: View
) : RecyclerView.ViewHolder(view) {

    fun bind(dto: ExerciseResultDTO, position: Int) {

        val tvTitle = view.findViewById<TextView>(R.id.tvTitle)
        val imgCorrect = view.findViewById<ImageView>(R.id.imgCorrect)
        val recycler = view.findViewById<RecyclerView>(R.id.recycler)
        val viewLine = view.findViewById<View>(R.id.viewLine)

        // The number in the title is the position argument as passed in, not the holder's adapter
        // position.
        tvTitle.text = "LQ-$position - \u30e1\u30a4\u30f3\u554f\u984c"
        // Only the exact string "1" marks the result as correct. Any other value, including null,
        // leaves the mark unselected.
        imgCorrect.isSelected = dto.result == "1"

        if (dto.aiExercise.size > 0){
            recycler.visibility = View.VISIBLE
            viewLine.visibility = View.VISIBLE

            // Numbering turns on only with three or more entries, so 2 entries gives false and 3
            // gives true. The same position is passed on to ExerciseAdapter.
            val isShowNumber = dto.aiExercise.size > 2
            recycler.layoutManager = LinearLayoutManager(context)
            recycler.adapter = ExerciseAdapter(position, dto.aiExercise, isShowNumber)
        } else {
            recycler.visibility = View.GONE
            viewLine.visibility = View.GONE
        }


    }
}
