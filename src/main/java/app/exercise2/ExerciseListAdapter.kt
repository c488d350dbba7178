/*
 * Binds exercise rows in two modes. In answer mode every row uses the word layout, with a top line
 * on the first row and a bottom line on the last. Otherwise the layout follows each item's type:
 * "t" for training, "c" for check, "v" for word, and check for anything else. Training rows can be
 * numbered by their place within a run. Because isAnswerMode is changed from outside, refresh must
 * be called afterwards so every row's view type and binding are worked out again.
 */
package app.exercise2

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.result.ContentViewHolder
import app.result.LabelViewHolder
import java.util.ArrayList
import jp.calsazo.koremana.model.ExerciseAIDTO
import jp.co.benesse.stlike.R

class ExerciseListAdapter(
    val questionNumber: Int,
    val data: ArrayList<ExerciseAIDTO>,
    val showNumbers: Boolean
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * The training view type is the literal 0, which is used in several places below.
     */
    val checkViewType = 1
    val wordViewType = 2
    /**
     * Bind-time scratch value, recomputed for each training row; between binds it only reflects
     * the row bound last.
     */
    var consecutiveCount = 0
    /**
     * When true, getItemViewType returns wordViewType for every position, whatever the item's
     * type.
     */
    var isAnswerMode = false

    override fun getItemCount(): Int = data.size

    /**
     * A full data-set change makes RecyclerView query view types again, which is needed after
     * isAnswerMode or data changes.
     */
    fun refresh() = notifyDataSetChanged()

    override fun getItemViewType(position: Int): Int {
        if (isAnswerMode) {
            return wordViewType
        }
        return when (data[position].type) {
            "t" -> 0
            "c" -> checkViewType
            "v" -> wordViewType
            else -> checkViewType
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (isAnswerMode) {
            // Safe only because getItemViewType forces wordViewType in this mode and
            // onCreateViewHolder builds a LabelViewHolder for it.
            holder as LabelViewHolder
            val exercise = data[position]
            val isFirstItem = position == 0
            // In a one-item list both flags are true, so both lines show.
            val isLastItem = position == data.size - 1
            with(holder.view) {
                val tvTitle = findViewById<TextView>(R.id.tvTitle)
                val imgCorrect = findViewById<ImageView>(R.id.imgCorrect)
                val viewLineTop = findViewById<View>(R.id.viewLineTop)
                val viewLineBottom = findViewById<View>(R.id.viewLineBottom)

                val tit = "  -  " + exercise.title
                viewLineTop.visibility = if (isFirstItem) View.VISIBLE else View.GONE
                viewLineBottom.visibility = if (isLastItem) View.VISIBLE else View.GONE
                tvTitle.text = tit
                imgCorrect.isSelected = exercise.result == "1"
            }
        } else {
            if (getItemViewType(position) == wordViewType) {
                holder as LabelViewHolder
                val exercise = data[position]
                var isFirstItem = false
                // Outside answer mode, only position 0 of a list with at most two items gets the
                // top line. With three or more items, no word row gets one.
                if (data.size <= 2 && position == 0) {
                    isFirstItem = true
                }
                with(holder.view) {
                    val tvTitle = findViewById<TextView>(R.id.tvTitle)
                    val imgCorrect = findViewById<ImageView>(R.id.imgCorrect)
                    val viewLineTop = findViewById<View>(R.id.viewLineTop)
                    val viewLineBottom = findViewById<View>(R.id.viewLineBottom)
                    val tit = "  -  " + exercise.title
                    viewLineTop.visibility = if (isFirstItem) View.VISIBLE else View.GONE
                    // The bottom line is always hidden outside answer mode.
                    viewLineBottom.visibility = View.GONE
                    tvTitle.text = tit
                    imgCorrect.isSelected = exercise.result == "1"
                }
            } else {
                // consecutiveCount numbers runs of training rows and resets on any other row. For
                // example, types t,t,c,t give 1,2,-,1. The count is taken from this row and the
                // rows directly before it.
                val viewType = getItemViewType(position)
                if (showNumbers && viewType == 0) {
                    consecutiveCount = 0
                    // The scan starts at this row, so a training row always counts itself. It
                    // stops at index 0 or at the nearest check row above. For example, types t,v,t
                    // give the third row 2, because the word row in between is skipped.
                    var i = position
                    // word rows neither count nor end a run; a check row ends it
                    while (i >= 0 && getItemViewType(i) != checkViewType) {
                        if (getItemViewType(i) == 0) consecutiveCount++
                        i--
                    }
                } else {
                    // Check rows, and training rows with numbering off, keep 0, which drops the
                    // number from the title.
                    consecutiveCount = 0
                }

                // Both view type 0 and the else branch create a ContentViewHolder, so this cast
                // holds for every non-word row.
                holder as ContentViewHolder
                val exercise = data[position]
                val exerciseNumber = consecutiveCount
                with(holder.view) {
                    val tvTitle = findViewById<TextView>(R.id.tvTitle)
                    val imgCorrect = findViewById<ImageView>(R.id.imgCorrect)
                    // The title tests the raw type, so an unknown type gets the check layout but a
                    // training title without a number.
                    val isTypeCheck = exercise.type == "c"
                    val tit = if (isTypeCheck) {
                        "LQ-$questionNumber" + "  -  チェック問題"
                    } else {
                        "LQ-$questionNumber  -  トレーニング問題${if (exerciseNumber != 0) exerciseNumber else ""}"
                    }
                    tvTitle.text = tit
                    imgCorrect.isSelected = exercise.result == "1"
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            0 -> {
                ContentViewHolder(
                    LayoutInflater.from(parent.context).inflate(
                        R.layout.layout__item_training_exercise, parent,
                        false
                    )
                )
            }
            wordViewType -> {
                LabelViewHolder(
                    LayoutInflater.from(parent.context).inflate(
                        R.layout.layout__item_word_exercise, parent,
                        false
                    )
                )
            }
            else -> {
                ContentViewHolder(
                    LayoutInflater.from(parent.context).inflate(
                        R.layout.layout__item_check_excercise, parent,
                        false
                    )
                )
            }
        }
    }
}
