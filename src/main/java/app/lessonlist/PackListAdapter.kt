/*
 * Adapter for a sticky-header list of pack cards and status rows, built from a list of Section
 * entries whose listPacks.type selects the row kind. updateSections replaces the list, stamps each
 * entry's listPacks.section with the index of the nearest preceding ListPacksHeader, resets the
 * sticky state and refreshes everything. getHeaderPosition reads that stamp so the
 * StickyHeaderAdapter base can find the header for any row, and updateStickyHeader binds it into a
 * TitleViewHolder. onBindViewHolder fills each holder, hides rows whose isExpandable is false and
 * shows the footer spacer mostly on the last row. Clicks reach the PackCallBack through listener
 * objects built with numeric codes, and isHistory switches texts and selection states.
 */
package app.lessonlist

import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.click.ClickDispatcher
import app.exercise.NextExerciseClickListener
import app.exercise.IncorrectExerciseClickListener
import app.extension.setVisible
import app.lesson.CallbackClickListener
import app.lesson.ChoiceViewHolder
import app.lesson.CountLabelHolder
import app.lesson.ExpandableHeaderViewHolder
import app.lesson.MultiTypeClickListener
import app.lesson.PackClickListener
import app.lesson.PackEmptyViewHolder
import app.lesson.PackViewHolder3
import app.lesson.ProgressClickListener
import app.lesson.RowViewHolder
import app.lesson.TitleViewHolder
import app.lesson.ToggleViewHolder
import app.prefs.LessonTitleViews
import app.profile.edit.ClickRunnable
import app.stickyheader.StickyHeaderAdapter
import jp.calsazo.koremana.model.ListPacksHeader
import jp.calsazo.koremana.model.RangeChoiceLessonDTO
import jp.calsazo.koremana.model.Section
import jp.calsazo.koremana.widget.MyRecyclerView
import jp.co.benesse.stlike.R

/**
 * isHistory is fixed for the adapter's lifetime and is read on every bind and sticky header bind,
 * so switching modes needs a new adapter.
 */
class PackListAdapter(private val callBack: PackCallBack, val isHistory: Boolean) : StickyHeaderAdapter<RecyclerView.ViewHolder, RecyclerView.ViewHolder>() {

    /**
     * Assigning this directly skips the header stamping in updateSections, so getHeaderPosition
     * would return whatever section values the entries already carry.
     */
    var sections = ArrayList<Section>()
    /**
     * Position last bound into the sticky header; -1 means none, so the next updateStickyHeader
     * call always binds.
     */
    private var stickyPosition = -1

    override fun getItemCount(): Int = sections.size

    /**
     * onBindViewHolder handles types 0, 1, 2, 3, 5, 6, 7 and 8; type 100 is used only for the
     * sticky header created in onCreateHeaderViewHolder.
     */
    override fun getItemViewType(position: Int): Int = sections[position].listPacks.type

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, pos: Int) {
        val type = getItemViewType(pos)
        // A type with no branch here, such as 100 or 4, leaves the holder unbound.
        when (type) {
            // AI pack card
            0 -> {
                val holder = (viewHolder as CountLabelHolder)
                val pack = sections[pos].listPacks.aiPack
                val lastPos = pos == sections.size - 1
                val tokenAi = sections[pos].listPacks.tokenAi
                val progress = sections[pos].listPacks
                // Visibility is applied before the null check, so a row with no aiPack still
                // follows isExpandable.
                holder.itemView.setVisible(progress?.isExpandable ?: false)

                // This return leaves onBindViewHolder entirely, so a recycled holder keeps the
                // texts and listeners from its previous bind.
                if (pack == null) return
                with(holder.view) {
                    val ctx = context ?: return@with
                    val footerBottom = findViewById<View>(R.id.footer)
                    val space        = findViewById<View>(R.id.vSpace)
                    val v1           = findViewById<View>(R.id.vHeader)
                    val v2           = findViewById<View>(R.id.vPack)
                    val title        = findViewById<TextView>(R.id.tvTitlePack)
                    val timePack     = findViewById<TextView>(R.id.tvTimePack)
                    val timeRemain   = findViewById<TextView>(R.id.tvTimeRemain)
                    val ranking      = findViewById<TextView>(R.id.tvRanking)
                    val totalRank    = findViewById<TextView>(R.id.tvTotalRanking)
                    val lessonRemain = findViewById<TextView>(R.id.tvLessonRemain)
                    val correct      = findViewById<TextView>(R.id.tvCorrect)
                    val inCorrect    = findViewById<TextView>(R.id.tvInCorrect)
                    val notYet       = findViewById<TextView>(R.id.tvNotYet)
                    val nextExercise = findViewById<TextView>(R.id.tvNextExercise)
                    val incorrectExercise = findViewById<TextView>(R.id.tvIncorrectExercise)
                    val notYetView   = findViewById<LinearLayout>(R.id.notYet)
                    val nextExerciseView = findViewById<RelativeLayout>(R.id.nextExercise)
                    val incorrectExerciseView = findViewById<RelativeLayout>(R.id.incorrectExercise)
                    val allDoneView  = findViewById<FrameLayout>(R.id.allDone)
                    val progressBar  = findViewById<ProgressBar>(R.id.progressBar)
                    val tvTimePackHis = findViewById<View>(R.id.tvTimePackHis)



                    // Both branches set every view they touch, because recycled holders may come
                    // from the other mode.
                    if (isHistory) {
                        tvTimePackHis.visibility = VISIBLE
                        timePack.visibility = GONE
                        timeRemain.visibility = GONE
                    } else {
                        tvTimePackHis.visibility = GONE
                        timePack.visibility = VISIBLE
                        val rangeDate        = pack.rangeDate
                        val day              = ctx.getString(R.string.day)
                        val remain           = ctx.getString(R.string.remain)
                        // remainingDays of 3 gives remain + "3" + day, while 0 or 6 gives the
                        // all_done_3 text; timeRemain ends GONE in both modes, so this text is set
                        // but not shown.
                        val remainingDay     = if (pack.remainingDays in 1..5) {
                            remain + pack.remainingDays.toString() + day
                        } else {
                            ctx.getString(R.string.all_done_3)
                        }
                        timePack.text = rangeDate
                        timeRemain.text = remainingDay
                        timeRemain.visibility = GONE
                    }

                    val nextExerciseStr = ctx.getString(R.string.next_exercise)
                    val incorrectExerciseStr= ctx.getString(R.string.incorrect_exercise)
                    val exercise  = resources.getString(R.string.exercise)

                    // Drives the selected drawable state of the header and pack backgrounds in
                    // history mode.
                    v1.isSelected = isHistory
                    v2.isSelected = isHistory
                    val nextExerciseText = nextExerciseStr + pack.exerciseNum.nextCount + exercise
                    val incorrectExerciseText = incorrectExerciseStr + pack.exerciseNum.remainExercise + exercise
                    // Rank 50 of 50 people with pending 0 outside history shows "ー " in normal
                    // weight; any other case shows the formatted rank in bold. The typeface is set
                    // in both branches so a recycled view never keeps the previous weight.
                    val rankingText = if (pack.ranking.rank == pack.ranking.totalPeople && pack.exerciseNum.pending == 0 && !isHistory) {
                        ranking.typeface = Typeface.DEFAULT
                        "ー "
                    } else {
                        ranking.typeface = Typeface.DEFAULT_BOLD
                        CountLabelHolder.formatCount(pack.ranking.rank) + resources.getString(R.string.rank)
                    }
                    val totalPeople = "/" + CountLabelHolder.formatCount(pack.ranking.totalPeople) + resources.getString(R.string.people)
                    val countCorrect = pack.exerciseNum.correct
                    val countIncorrect = pack.exerciseNum.incorrect
                    // Learning counts every answered exercise, right or wrong.
                    val countLearning = countCorrect + countIncorrect
                    val countCorrectText = resources.getString(R.string.correct) + countCorrect
                    val countIncorrectText = resources.getString(R.string.incorrect) + countIncorrect
                    // With total 20, correct 8 and incorrect 4, learning is 12, so this shows 8
                    // not yet and the update text shows 12/20.
                    val countNotYetText = resources.getString(R.string.not_yet) + (pack.exerciseNum.total - countLearning)
                    val lessonUpdateText = resources.getString(R.string.lesson_update) + countLearning + "/" + pack.exerciseNum.total
                    // A total of zero would divide by zero below, so both bars are cleared
                    // instead.
                    if (pack.exerciseNum.total == 0) {
                        progressBar.secondaryProgress = 0
                        progressBar.progress = 0
                    } else {
                        // Integer percentages: correct 8 of 20 gives 40, and the secondary bar (8
                        // + 4) * 100 / 20 gives 60, so the band from 40 to 60 shows the incorrect
                        // share. With no incorrect answers the secondary bar is cleared so it does
                        // not stack on the primary.
                        progressBar.progress = (countCorrect * 100) / pack.exerciseNum.total
                        if (countIncorrect > 0) {
                            progressBar.secondaryProgress = (countLearning * 100) / pack.exerciseNum.total
                        } else {
                            progressBar.secondaryProgress = 0
                        }
                    }

                    title.text = pack.title
                    ranking.text = rankingText
                    totalRank.text = totalPeople
                    lessonRemain.text = lessonUpdateText
                    correct.text = countCorrectText
                    inCorrect.text = countIncorrectText
                    notYet.text = countNotYetText
                    nextExercise.text = nextExerciseText
                    incorrectExercise.text = incorrectExerciseText

                    // Also true when total and correct are both 0, so an empty pack shows the
                    // all-done view.
                    if (pack.exerciseNum.correct == pack.exerciseNum.total) {
                        notYetView.visibility = GONE
                        allDoneView.visibility = VISIBLE
                        title.isSelected = false
                    } else {
                        notYetView.visibility = VISIBLE
                        allDoneView.visibility = GONE
                        title.isSelected = true
                    }
                    // With nothing left to retry, the incorrect button and its spacer are hidden
                    // and the next button takes its selected style.
                    if (pack.exerciseNum.remainExercise == 0) {
                        nextExerciseView.isSelected = true
                        incorrectExerciseView.visibility = GONE
                        space.visibility = GONE
                    } else {
                        nextExerciseView.isSelected = false
                        incorrectExerciseView.visibility = VISIBLE
                        space.visibility = VISIBLE
                    }
                    // New listeners are set on every bind so a recycled view never acts on a
                    // previous pack; the codes 3 and 2 are handed to the listeners together with
                    // the pack and tokenAi.
                    nextExerciseView.setOnClickListener(NextExerciseClickListener(3, callBack, pack, tokenAi))
                    incorrectExerciseView.setOnClickListener(IncorrectExerciseClickListener(2, callBack, pack, tokenAi))

                    // Only the final row shows the footer spacer.
                    if (lastPos) {
                        footerBottom.visibility = VISIBLE
                    } else {
                        footerBottom.visibility = GONE
                    }
                }
            }
            // Pack title rows
            2, 3 -> {
                (viewHolder as ExpandableHeaderViewHolder).bind(getItemViewType(pos), callBack, pos, isHistory, true)
            }
            // Register prompt row
            7 -> {
                val holder = (viewHolder as ToggleViewHolder)
                val lastPos = pos == sections.size - 1
                val progress = sections[pos].listPacks
                // Unlike the card rows there is no data null check; the row always binds its
                // button and footer.
                holder.itemView.setVisible(progress?.isExpandable ?: false)
                with(holder.view) {
                    val btnRegister = findViewById<TextView>(R.id.btnRegister)
                    val bottomSpace = findViewById<View>(R.id.footer)
                    // Code 1 is passed to the callback listener for the register button.
                    btnRegister.setOnClickListener(CallbackClickListener(callBack, 1))

                    if (lastPos) {
                        bottomSpace.visibility = VISIBLE
                    } else {
                        bottomSpace.visibility = GONE
                    }
                }
            }

            // Empty AI pack row
            5 -> {
                val holder     = (viewHolder as  PackEmptyViewHolder)
                val progress   = sections[pos].listPacks
                val bottomSpace = holder.footer
                val textView = holder.textView
                with(holder.itemView) {
                    if (isHistory) {
                        textView.text = context.getText(R.string.label_empty_ai_pack_main_his)
                        bottomSpace.visibility = GONE
                    } else {
                        textView.text = context.getText(R.string.label_empty_ai_pack_main)
                        bottomSpace.visibility = VISIBLE
                    }

                    // Called on holder.itemView through the with receiver.
                    setVisible(progress?.isExpandable ?: false)
                }
            }
            // Empty my pack row
            6 -> {
                val holder = (viewHolder as RowViewHolder)
                val lastPos = pos == sections.size - 1
                val progress = sections[pos].listPacks
                with(holder.view) {
                    val btnRegister = findViewById<TextView>(R.id.tvCreate)
                    val bottomSpace = findViewById<View>(R.id.footer)
                    // Code 0 is passed to the callback listener for the create button.
                    btnRegister.setOnClickListener(CallbackClickListener(callBack, 0))

                    if (lastPos) {
                        bottomSpace.visibility = VISIBLE
                    } else {
                        bottomSpace.visibility = GONE
                    }
                }
                // Visibility is set after the inner views here, unlike the card rows, but the
                // result is the same because nothing returns early.
                holder.itemView.setVisible(progress?.isExpandable ?: false)
            }
            // My pack card
            1 -> {
                val holder = (viewHolder as PackViewHolder3)
                val pack = sections[pos].listPacks.myPack
                val lastPos = pos == sections.size - 1
                val page = sections[pos].listPacks.page
                val progress = sections[pos].listPacks

                holder.itemView.setVisible(progress?.isExpandable ?: false)

                // Same early return as the AI card: a missing myPack leaves the recycled views
                // untouched.
                if (pack == null) return
                with(holder.view) {
                    val ctx            = context ?: return@with
                    val footerBottom   = findViewById<View>(R.id.footer)
                    val v2             = findViewById<View>(R.id.vPack)
                    val space          = findViewById<View>(R.id.vSpace)
                    val title          = findViewById<TextView>(R.id.tvTitlePack)
                    val lessonRemain   = findViewById<TextView>(R.id.tvLessonRemain)
                    val correct        = findViewById<TextView>(R.id.tvCorrect)
                    val inCorrect      = findViewById<TextView>(R.id.tvInCorrect)
                    val notYet         = findViewById<TextView>(R.id.tvNotYet)
                    val nextExercise   = findViewById<TextView>(R.id.tvNextExercise)
                    val incorrectExercise = findViewById<TextView>(R.id.tvIncorrectExercise)
                    val notYetView     = findViewById<LinearLayout>(R.id.notYet)
                    val nextExerciseView = findViewById<RelativeLayout>(R.id.nextExercise)
                    val incorrectExerciseView = findViewById<RelativeLayout>(R.id.incorrectExercise)
                    val allDoneView    = findViewById<FrameLayout>(R.id.allDone)
                    val llMyPageLessonTiltle = findViewById<LinearLayout>(R.id.layoutRoot)
                    val progressBar    = findViewById<ProgressBar>(R.id.progressBar)
                    val imgEditBtnMyPage = findViewById<ImageView>(R.id.imgPackEdit)
                    val ivShowRange    = findViewById<ImageView>(R.id.imgShowRange)

                    // The pack background is selected regardless of isHistory.
                    v2.isSelected = true
                    val nextExerciseStr       = ctx.resources.getString(R.string.next_exercise)
                    val incorrectExerciseStr  = ctx.getString(R.string.incorrect_exercise)
                    val exercise              = ctx.resources.getString(R.string.exercise)
                    // My packs count the next button from undone and the retry button from
                    // incorrect, where AI packs use nextCount and remainExercise.
                    val nextExerciseText      = nextExerciseStr + pack.exerciseNum.undone + exercise
                    val incorrectExerciseText = incorrectExerciseStr + pack.exerciseNum.incorrect + exercise
                    val countCorrect          = pack.exerciseNum.correct
                    val countIncorrect        = pack.exerciseNum.incorrect
                    val countLearning         = countCorrect + countIncorrect
                    val countCorrectText      = resources.getString(R.string.correct) + countCorrect
                    val countIncorrectText    = resources.getString(R.string.incorrect) + countIncorrect
                    val countNotYetText       = resources.getString(R.string.not_yet) + (pack.exerciseNum.total - countLearning)
                    val lessonUpdateText      = resources.getString(R.string.lesson_update) + countLearning + "/" + pack.exerciseNum.total
                    // Same guard and percentage maths as the AI card; total 10, correct 5 and
                    // incorrect 2 give 50 and 70.
                    if (pack.exerciseNum.total == 0) {
                        progressBar.secondaryProgress = 0
                        progressBar.progress = 0
                    } else {
                        progressBar.progress = (countCorrect * 100) / pack.exerciseNum.total
                        if (countIncorrect > 0) {
                            progressBar.secondaryProgress = (countLearning * 100) / pack.exerciseNum.total
                        } else {
                            progressBar.secondaryProgress = 0
                        }
                    }

                    title.text = pack.title
                    lessonRemain.text = lessonUpdateText
                    correct.text = countCorrectText
                    inCorrect.text = countIncorrectText
                    notYet.text = countNotYetText
                    nextExercise.text = nextExerciseText
                    incorrectExercise.text = incorrectExerciseText

                    if (pack.exerciseNum.correct == pack.exerciseNum.total) {
                        notYetView.visibility = GONE
                        allDoneView.visibility = VISIBLE
                        title.isSelected = false
                    } else {
                        notYetView.visibility = VISIBLE
                        allDoneView.visibility = GONE
                        title.isSelected = true
                    }
                    // Keyed on incorrect rather than remainExercise, so the retry button hides
                    // once no answer is wrong.
                    if (pack.exerciseNum.incorrect == 0) {
                        nextExerciseView.isSelected = true
                        incorrectExerciseView.visibility = GONE
                        space.visibility = GONE
                    } else {
                        nextExerciseView.isSelected = false
                        incorrectExerciseView.visibility = VISIBLE
                        space.visibility = VISIBLE
                    }
                    // The page value is passed to both listeners; code 0 goes to
                    // ProgressClickListener.
                    nextExerciseView.setOnClickListener(ProgressClickListener(callBack, pack, page, 0))
                    incorrectExerciseView.setOnClickListener(MultiTypeClickListener(callBack, pack, page))

                    // rangeLesson must be non-empty and its last element must be a
                    // RangeChoiceLessonDTO: first() throws on an empty list and the cast throws on
                    // any other type.
                    val categoryNameFirst   = pack.rangeLesson.first().categoryName
                    val lessonNameFirst     = pack.rangeLesson.first().lessonName
                    val categoryNameLast    = (pack.rangeLesson.last() as RangeChoiceLessonDTO).categoryName
                    val lessonNameLast      = (pack.rangeLesson.last() as RangeChoiceLessonDTO).lessonName

                    // The range toggle appears only for three or more lessons, and its selected
                    // state is reset on every bind because holders are reused.
                    if (pack.rangeLesson.size > 2) {
                        ivShowRange.visibility = VISIBLE
                    } else {
                        ivShowRange.visibility = GONE
                    }
                    ivShowRange.isSelected = false
                    ivShowRange.setOnClickListener(
                        PackClickListener(
                            pack,
                            ctx,
                            llMyPageLessonTiltle,
                            categoryNameFirst,
                            lessonNameFirst,
                            categoryNameLast,
                            lessonNameLast
                        )
                    )
                    // Two lessons give a first/last pair without the toggle, three give the pair
                    // plus the toggle, and exactly one uses element 0 as a single title.
                    if (pack.rangeLesson.size > 1) {
                        LessonTitleViews.addTitlePairWithSeparator(
                            ctx,
                            llMyPageLessonTiltle,
                            categoryNameFirst,
                            lessonNameFirst,
                            categoryNameLast,
                            lessonNameLast
                        )
                    } else {
                        LessonTitleViews.setCurriculumTitle(
                            ctx,
                            llMyPageLessonTiltle,
                            pack.rangeLesson[0].categoryName,
                            pack.rangeLesson[0].lessonName
                        )
                    }

                    // Code 8 and the holder itself are passed so the callback can tell which row's
                    // edit button was tapped.
                    imgEditBtnMyPage.setOnClickListener(ClickRunnable(callBack, 8, holder))

                    if (lastPos) {
                        footerBottom.visibility = VISIBLE
                    } else {
                        footerBottom.visibility = GONE
                    }
                }
            }


            // My pack load error row
            8 -> {
                val holder = (viewHolder as  ChoiceViewHolder)
                val lastPos     = pos == sections.size - 1
                val progress    = sections[pos].listPacks
                with(holder.view) {
                    val footerBottom   = findViewById<View>(R.id.footer)
                    val btnRefresh  = findViewById<TextView>(R.id.btnRefresh)
                    // Code 17 is passed to the dispatcher for the refresh button.
                    btnRefresh.setOnClickListener(ClickDispatcher(17, callBack))

                    if (lastPos) {
                        footerBottom.visibility = VISIBLE
                    } else {
                        footerBottom.visibility = GONE
                    }
                }
                holder.itemView.setVisible(progress?.isExpandable ?: false)
            }
        }
    }

    /**
     * Each type gets its own layout; 8 and any type not listed fall to the error row layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            5 -> PackEmptyViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.layout__item_pack_empty, parent, false))
            100 -> TitleViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.layout__item_title_section, parent, false))
            2, 3 -> ExpandableHeaderViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.layout__item_title_pack, parent, false))
            6 -> RowViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.layout__item_my_pack_empty, parent, false))
            7 -> ToggleViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.layout__item_pack_register, parent, false))
            0 -> CountLabelHolder(LayoutInflater.from(parent.context).inflate(R.layout.layout__item_pack, parent, false))
            1 -> PackViewHolder3(LayoutInflater.from(parent.context).inflate(R.layout.layout__item_my_pack, parent, false))
            else -> ChoiceViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.layout__item_my_pack_error, parent, false))
        }

    }

    /**
     * Returns the index of the ListPacksHeader stamped by updateSections, or 0 for rows before the
     * first header.
     */
    override fun getHeaderPosition(position: Int): Int = sections[position].listPacks.section

    /**
     * Rebinds only when the header position changes; a holder that is not a TitleViewHolder is
     * skipped, but the position is still recorded.
     */
    override fun updateStickyHeader(holder: RecyclerView.ViewHolder?, pos: Int) {
        if (stickyPosition != pos) {
            stickyPosition = pos
            val header = (holder as? TitleViewHolder)

            header?.bind(getItemViewType(pos), isHistory)
        }
    }

    /**
     * parent must not be null; type 100 routes through onCreateViewHolder to a TitleViewHolder.
     */
    override fun onCreateHeaderViewHolder(parent: MyRecyclerView?): RecyclerView.ViewHolder {
        return createViewHolder(parent!!, 100)
    }

    /**
     * The list is kept by reference and its entries' listPacks are changed in place. Entries
     * [Header, card, card, Header, card] get section values 0, 0, 0, 3, 3, and entries before the
     * first header get 0.
     */
    fun updateSections(dataSet: ArrayList<Section>) {
        sections = dataSet
        var curHeaderPos = 0
        dataSet.forEachIndexed { index, section ->
            when (section) {
                is ListPacksHeader -> {
                    curHeaderPos = index
                    dataSet[index].listPacks.section = curHeaderPos
                }
                else -> dataSet[index].listPacks.section = curHeaderPos
            }
        }
        // Reset so the sticky header is rebound even if it stays at the same position with new
        // data.
        stickyPosition = -1
        // Every row is rebound because the stamping may have changed any entry.
        notifyDataSetChanged()
    }
}
