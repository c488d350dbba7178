/*
 * Renders a list of packs as cards, or a single placeholder row when the pack list is empty. The
 * host sets viewType, packs and progress, and getItemViewType returns that one viewType for every
 * row, so onCreateViewHolder and onBindViewHolder pick the placeholder layout or the pack layout
 * for the whole list at once. Each card wires its taps to actions from app.lesson that carry the
 * shared GarraRaCallback, so user events travel back to the host through that callback.
 */
package app.lessonlist

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import app.lesson.EmptyPackViewHolder
import app.lesson.PackDisableAction
import app.lesson.PackEnableAction
import app.lesson.PackUpdateAction
import app.lesson.RangeItemHolder
import app.lesson.RefreshAction
import app.lesson.SetLessonAction
import app.lesson.SetPackAction
import app.lesson.ShowRangeAction
import app.prefs.LessonTitleViews

import jp.calsazo.koremana.model.RangeChoiceLessonDTO
import jp.calsazo.koremana.model.GarraRaDTO
import jp.co.benesse.stlike.R

import kotlinx.android.synthetic.main.layout__item_regular_pack.view.*

class GarraRaAdapter(private val callBack: GarraRaCallback): RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    // Type value for pack cards; onBindViewHolder fills a card only when viewType equals this,
    // while viewType 0 means the placeholder.
    private val itemViewType: Int = 1
    // Set by the host; until then it stays -1, so onCreateViewHolder inflates a pack card but
    // onBindViewHolder leaves it unfilled.
    var viewType: Int = -1
    // One progress value shared by every card's progress layout.
    var progress: Int = 0
    var packs = arrayListOf<GarraRaDTO>()
    override fun getItemCount(): Int {
        // An empty list still yields one row so the placeholder can be shown, e.g. 0 packs give 1
        // row, 3 packs give 3.
        return if (packs.isEmpty()) 1
        else packs.size
    }

    override fun getItemViewType(position: Int): Int {
        return viewType
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (viewType == 0) {
            val currentHolder = holder as EmptyPackViewHolder
            currentHolder.bindClick(
                    currentHolder.itemView.findViewById<TextView>(R.id.tvCreate),
                    RefreshAction(callBack))
        } else if (viewType == itemViewType) {
            val currentHolder = holder as RangeItemHolder
            val progress = progress
            var packDTO = packs[position]
            val isLast = position == packs.size - 1
            packDTO?.let {
                var item = currentHolder.view
                item.tvTitlePack.text = packDTO.title
                item.tvTimePack.text = packDTO.startAt + " - " + packDTO.endAt
                var rangeLessons: ArrayList<RangeChoiceLessonDTO> = packDTO.rangeLesson
                // Reset the toggle state first, since a recycled holder keeps the previous card's
                // selection.
                item.imgShowRange.isSelected = false
                // The expand toggle is shown only for more than two range lessons; with one or
                // two, the titles below already show every lesson.
                if (packDTO.rangeLesson.size <= 2) {
                    item.imgShowRange.visibility = View.GONE
                } else {
                    item.imgShowRange.visibility = View.VISIBLE
                }
                if (packDTO.rangeLesson.isNotEmpty()) {
                    currentHolder.bindClick(
                        item.imgShowRange,
                        ShowRangeAction(currentHolder,rangeLessons)
                    )
                }
                // With several lessons only the first and last are shown as a pair, e.g. lessons
                // A, B, C show A and C. With none, the title area is cleared so a recycled card
                // keeps no old titles.
                if (rangeLessons.size > 1) {
                    LessonTitleViews.addTitlePairWithSeparator(item.context, item.layoutRoot, rangeLessons.first().categoryName,
                            rangeLessons.first().lessonName, rangeLessons.last().categoryName,
                            rangeLessons.last().lessonName)
                } else if (rangeLessons.size == 1) {
                    LessonTitleViews.setCurriculumTitle(item.context, item.layoutRoot, rangeLessons.first().categoryName,
                            rangeLessons.first().lessonName)
                } else {
                    item.layoutRoot.removeAllViews()
                }
                currentHolder.bindClick( item.imgEdit, SetLessonAction(callBack,currentHolder))

                // measure 1 shows the AI start panel; any other value shows the exercise counts
                // panel.
                if (packDTO.measure == 1) {
                    item.aiProcessed.visibility = View.GONE
                    item.aiProcess.visibility = View.VISIBLE
                    item.tvAiProcess.text = item.resources.getText(R.string.label_start_ai)
                    item.layoutLoadedGoal.updateProgress(progress, 0.0,0.0,false)
                    // Any recorded answer, right or wrong, switches the label from start to doing.
                    if (packDTO.countCorrect != 0 || packDTO.countIncorrect != 0) {
                        item.tvAiProcess.text = item.resources.getText(R.string.label_doing_ai)
                    }
                    currentHolder.bindClick( item.aiProcess, PackUpdateAction(callBack, packDTO))
                } else {
                    // A -1 in either skill value marks it as unavailable, so the progress layout
                    // gets zeros and true as its last flag.
                    if (packDTO.skillNum == -1.0 || packDTO.skillGoal == -1.0) {
                        item.layoutLoadedGoal.updateProgress(progress, 0.0, 0.0,true)
                    } else {
                        item.layoutLoadedGoal.updateProgress(progress, packDTO.skillNum, packDTO.skillGoal, false)
                    }
                    item.vSpace.visibility = View.VISIBLE

                    // Both counts are capped at five before display and before being handed to the
                    // click actions, e.g. countAll 8 becomes 5 and countIncorrect 3 stays 3.
                    val FIVE_COUNT = 5
                    val countALl = Integer.min(FIVE_COUNT, packDTO.countAll)
                    val countIncorrect = Integer.min(FIVE_COUNT, packDTO.countIncorrect)
                    val stringResource = item.context.resources.getString(R.string.exercise)

                    // Next Exercise
                    val stringNextExercise = item.context.resources.getString(R.string.next_exercise) + countALl + stringResource
                    item.tvNextExercise.text = stringNextExercise

                    item.aiProcess.visibility = View.GONE
                    item.aiProcessed.visibility = View.VISIBLE

                    // This check uses the uncapped count; with no incorrect answers, both the
                    // incorrect row and the spacer are hidden.
                    if (packDTO.countIncorrect <= 0) {
                        item.incorrectExercise.visibility = View.GONE
                        item.vSpace.visibility = View.GONE
                    } else {
                        item.incorrectExercise.visibility = View.VISIBLE

                        // Incorrect Exercise
                        val stringIncorrectExercise = item.context.resources.getString(R.string.incorrect_exercise) + countIncorrect + stringResource
                        item.tvIncorrectExercise.text = stringIncorrectExercise
                    }

                    currentHolder.bindClick(item.nextExercise, PackEnableAction(callBack, packDTO, countALl))
                    currentHolder.bindClick(item.incorrectExercise, PackDisableAction(callBack, packDTO, countIncorrect))
                }
                // A -1 in rank or count means there is no exam result yet, so the input button is
                // shown instead of the ranking.
                if (packDTO.examResultRank == -1 || packDTO.examResultCount == -1) {
                    item.tvCheck.isSelected = false
                    item.tvTotalRanking.visibility = View.GONE
                    item.tvInput.visibility = View.VISIBLE
                    currentHolder.bindClick(item.tvInput, SetPackAction(callBack,currentHolder))
                } else {
                    item.tvCheck.isSelected = true
                    item.tvTotalRanking.visibility = View.VISIBLE
                    item.tvInput.visibility = View.GONE
                    // The empty string prefix makes the Int rank join as text, e.g. rank 3 of 40
                    // gives 3, the rank label, /40, the total label.
                    val temp = "" + packDTO.examResultRank + item.context.resources.getText(R.string.label_rank_result_test) + "/" +
                            packDTO.examResultCount + item.context.resources.getText(R.string.label_total_result_test)
                    item.tvTotalRanking.text = temp
                }
                if (isLast) {
                    item.footer.visibility = View.VISIBLE
                } else {
                    item.footer.visibility = View.GONE
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == 0) {
            EmptyPackViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.layout__item_regular_pack_empty, parent, false))
        } else {
            RangeItemHolder(LayoutInflater.from(parent.context).inflate(R.layout.layout__item_regular_pack, parent, false))
        }
    }
}
