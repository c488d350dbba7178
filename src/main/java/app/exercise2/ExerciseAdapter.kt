/*
 * Lists exercise rows in a RecyclerView and titles each one with the question number.
 * getItemViewType maps an item's type to a view type. onCreateViewHolder inflates the training
 * layout for 0 and the check layout otherwise. onBindViewHolder fills every row the same way,
 * setting the title and the correct marker.
 */
package app.exercise2

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.result.BasicViewHolder
import java.util.ArrayList
import jp.calsazo.koremana.model.ExerciseAIDTO
import jp.co.benesse.stlike.R

class ExerciseAdapter( val questionNumber: Int, val data: ArrayList<ExerciseAIDTO>, val showNumbers: Boolean) :  RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * View type for "c" items and for any unrecognised type; "t" items use the literal 0.
     */
    val checkViewType = 1

    override fun getItemCount(): Int {
        return data.size
    }

    override fun getItemViewType(position: Int): Int {
        // A null or unknown type falls to the else branch, so it gets the check layout.
        return when(data[position].type) {
            "t" -> 0
            "c" -> checkViewType
            else -> checkViewType
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        holder as BasicViewHolder
        val exercise = data[position]
        // A value of 0 means "no number" and drops the suffix from the title. With showNumbers
        // set, position 2 gives "トレーニング問題3".
        var exerciseNumber = 0
        if (showNumbers) {
            exerciseNumber = position + 1
        }
        with(holder.view) {
            val tvTitle = findViewById<TextView>(R.id.tvTitle)
            val imgCorrect = findViewById<ImageView>(R.id.imgCorrect)
            // The title is chosen by the raw type, not the view type, so an unknown type gets the
            // check layout with the training title.
            val isCheckType = exercise.type == "c"
            tvTitle.text =
                if (isCheckType) "LQ-${questionNumber} - チェック問題" else "LQ-${questionNumber} - トレーニング問題${if (exerciseNumber != 0) exerciseNumber else ""}"
            // The marker is selected only when result is exactly "1"; any other value, null
            // included, leaves it unselected.
            imgCorrect.isSelected = exercise.result == "1"
        }
    }

    /**
     * Every branch returns a BasicViewHolder, which the cast in onBindViewHolder relies on.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when(viewType) {
            0 -> {
                BasicViewHolder(
                    LayoutInflater.from(parent.context).inflate(
                        R.layout.layout__item_training_exercise, parent,
                        false
                    )
                )
            }

            0 -> {
                BasicViewHolder(
                    LayoutInflater.from(parent.context).inflate(
                        R.layout.layout__item_check_excercise, parent,
                        false
                    )
                )
            }

            else -> {
                BasicViewHolder(
                    LayoutInflater.from(parent.context).inflate(
                        R.layout.layout__item_check_excercise, parent,
                        false
                    )
                )
            }
        }
    }
 }
