/*
 * Feeds a RecyclerView in one of two modes fixed by the constructor. Built with a ContentActivity,
 * it shows exercise result rows; built with a JukuTodayFragment, it shows a mixed list of
 * CurriculumPacks, ShukudaiPacksDTO and placeholder entries. Callers fill the public items list
 * and then call refresh, after which getItemViewType, onCreateViewHolder and onBindViewHolder each
 * branch on mode first. In the second mode the view type comes from each entry's runtime class.
 * Three private overloads of initOrUpdateViewHolderItem do the per-row work, setting both sides of
 * each visibility because holders are recycled.
 */
package app.exercise2

import android.content.Context
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.prefs.LessonTitleViews

import app.meltavex.history.JukuTodayFragment

import util.DateConverter

import app.lesson.LessonCallback

import com.evtetec.contentframe.ContentActivity

import app.listener.ExerciseClickListener

import jp.calsazo.koremana.model.CurriculumPacks
import jp.calsazo.koremana.model.ExerciseResultDTO
import jp.calsazo.koremana.model.ShukudaiPacksDTO
import jp.co.benesse.stlike.R

import app.result.ContextViewHolder
import app.result.ExerciseResultViewHolder

import app.meltavex.CurriculumViewHolder
import app.meltavex.EmptyViewHolder
import app.meltavex.PackActionListener
import app.meltavex.PackClickListener
import app.meltavex.ShukudaiActionListener
import app.meltavex.ShukudaiViewHolder

/**
 * The host object serves as the Context for mode 0 holders and as the LessonCallback handed to
 * mode 1 click listeners, so the adapter needs no other link to its screen.
 */
class HomeListAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder> {

    companion object {
        /**
         * View type ids returned by getItemViewType. SecondFrame equals 1, the value the activity
         * constructor stores in paddingHeight, so a new mode 0 adapter reports every row as
         * SecondFrame.
         */
        private const val SecondFrame = 1
        private const val THIRD_FRAME = 2
        private const val VALUES = 3
        private const val DEFAULT_ITEM = 4

        /**
         * Passed as the third argument to DateConverter.loadImage when a curriculum thumbnail is
         * bound.
         */
        private const val QUESTION_ITEM_HEIGHT = 14
        /**
         * Upper bound on the counts printed in the next and incorrect button labels of homework
         * rows: a count of 12 is shown as 5, while a count of 3 stays 3.
         */
        private const val QUESTION_PER_PAGE = 5
    }

    // 0: exercise result list, 1: juku curriculum / shukudai list
    val mode: Int
    /**
     * Holds whichever ContentActivity or JukuTodayFragment was passed in. It is cast to Context
     * when mode 0 holders are created and to LessonCallback when mode 1 rows are bound, so each
     * host must match its cast or a ClassCastException is thrown.
     */
    val host: Any

    // Item view type in mode 0, height of the padding view in mode 1
    var paddingHeight = 0
    /**
     * Read by index in every callback. Changing it redraws nothing by itself; callers call refresh
     * afterwards. In mode 0 each entry must be an ExerciseResultDTO, because binding casts it
     * without a null check.
     */
    var items = ArrayList<Any>()

    /**
     * Setting paddingHeight to 1 makes getItemViewType return SecondFrame for every row until a
     * caller assigns another value.
     */
    constructor(activity: ContentActivity) {
        mode = 0
        host = activity
        paddingHeight = 1
    }

    /**
     * Leaves paddingHeight at 0, so the padding view of completed rows gets zero height unless the
     * caller sets a value before binding.
     */
    constructor(fragment: JukuTodayFragment) {
        mode = 1
        host = fragment
    }

    /**
     * Tells RecyclerView that the whole list changed, which rebinds every visible row; it is the
     * only notify call in this adapter.
     */
    fun refresh() = notifyDataSetChanged()

    /**
     * Both modes count every entry, placeholder strings in mode 1 included.
     */
    override fun getItemCount(): Int {
        return when (mode) {
            0 -> {
                items.size
            }
            else -> {
                items.size
            }
        }
    }

    /**
     * In mode 0 every position gets the current paddingHeight. In mode 1 CurriculumPacks gives
     * VALUES, ShukudaiPacksDTO gives THIRD_FRAME, and any other class, such as a String, gives
     * DEFAULT_ITEM.
     */
    override fun getItemViewType(position: Int): Int {
        return when (mode) {
            0 -> {
                paddingHeight
            }
            else -> {
                when {
                    items[position] is CurriculumPacks -> {
                        VALUES
                    }
                    items[position] is ShukudaiPacksDTO -> {
                        THIRD_FRAME
                    }
                    else -> {
                        DEFAULT_ITEM
                    }
                }
            }
        }
    }

    /**
     * The view type is computed again from position rather than read from the holder. Items and
     * paddingHeight must therefore not change between creation and binding without a refresh, or
     * the holder casts below fail.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (mode) {
            0 -> {
                // SecondFrame and VALUES both go to ExerciseResultViewHolder.bind with a one-based
                // number, and THIRD_FRAME uses the ContextViewHolder overload. Any other type
                // binds nothing.
                when (getItemViewType(position)) {
                    SecondFrame -> {
                        (holder as ExerciseResultViewHolder).bind(items[position] as ExerciseResultDTO, position + 1)
                    }
                    THIRD_FRAME -> {
                        // position + 1 becomes the number in the title, so the first row reads
                        // LQ-1.
                        initOrUpdateViewHolderItem(holder as ContextViewHolder,
                                items[position] as ExerciseResultDTO,
                                position + 1)
                    }
                    VALUES -> {
                        (holder as ExerciseResultViewHolder).bind(items[position] as ExerciseResultDTO, position + 1)
                    }
                }
            }
            else -> {
                when (getItemViewType(position)) {
                    THIRD_FRAME -> {
                        // The date header is shown only when the date differs from the previous item
                        val dateTarget = when {
                            // Position 0 has no predecessor, so the first row shows a header
                            // whenever its own date is non-null.
                            position == 0 -> (items[position] as? ShukudaiPacksDTO)?.date
                            // Either pack type can come before a homework row, and both expose a
                            // date, so a homework row that follows a curriculum row of the same
                            // day gets no second header. With dates A, A, B at positions 0, 1 and
                            // 2, headers appear at 0 and 2 only.
                            items[position - 1] is ShukudaiPacksDTO -> {
                                if ((items[position] as? ShukudaiPacksDTO)?.date != (items[position - 1] as ShukudaiPacksDTO).date) {
                                    (items[position] as? ShukudaiPacksDTO)?.date
                                } else {
                                    null
                                }
                            }
                            // A predecessor of any other class, such as a placeholder string,
                            // matches neither test, so the header stays hidden.
                            items[position - 1] is CurriculumPacks -> {
                                if ((items[position] as? ShukudaiPacksDTO)?.date != (items[position - 1] as CurriculumPacks).date) {
                                    (items[position] as? ShukudaiPacksDTO)?.date
                                } else {
                                    null
                                }
                            }
                            else -> null
                        }
                        // The fragment host is cast to LessonCallback here. paddingHeight is
                        // passed on as the padding height for completed rows.
                        initOrUpdateViewHolderItem(holder as ShukudaiViewHolder, 
                                items[position] as? ShukudaiPacksDTO,
                                dateTarget,
                                host as LessonCallback, paddingHeight)
                    }
                    VALUES -> {
                        // The date header is shown only when the date differs from the previous item
                        val dateTarget = when {
                            // Same comparison as the homework case, with the two pack types
                            // swapped.
                            position == 0 -> (items[position] as? CurriculumPacks)?.date
                            items[position - 1] is CurriculumPacks -> {
                                if ((items[position] as? CurriculumPacks)?.date != (items[position - 1] as CurriculumPacks).date) {
                                    (items[position] as? CurriculumPacks)?.date
                                } else {
                                    null
                                }
                            }
                            items[position - 1] is ShukudaiPacksDTO -> {
                                if ((items[position] as? CurriculumPacks)?.date != (items[position - 1] as ShukudaiPacksDTO).date) {
                                    (items[position] as? CurriculumPacks)?.date
                                } else {
                                    null
                                }
                            }
                            else -> null
                        }
                        initOrUpdateViewHolderItem(holder as CurriculumViewHolder,
                                items[position] as? CurriculumPacks,
                                dateTarget,
                                host as LessonCallback, paddingHeight)
                    }
                    // A non-String entry reaches bind as null through the safe cast. The second
                    // argument is true for every placeholder row.
                    DEFAULT_ITEM -> {
                        (holder as EmptyViewHolder).bind(items[position] as? String, true)
                    }
                }
            }
        }
    }

    /**
     * Mode 0 inflates the same exercise result layout for both holder types, so they differ only
     * in how they are bound. Mode 1 picks one of three layouts, and any type other than
     * THIRD_FRAME or VALUES falls back to the empty row.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (mode) {
            0 -> {
                if (viewType == THIRD_FRAME) {
                    // The activity host supplies the Context for the holder.
                    ContextViewHolder(
                        host as Context,
                        LayoutInflater.from(parent.context).inflate(
                            R.layout.layout__item_main_exercise_result, parent, false
                        )
                    )
                } else {
                    ExerciseResultViewHolder(
                        host as Context,
                        LayoutInflater.from(parent.context).inflate(
                            R.layout.layout__item_main_exercise_result, parent, false
                        )
                    )
                }
            }
            else -> {
                when(viewType) {
                    THIRD_FRAME -> {
                        ShukudaiViewHolder(LayoutInflater.from(parent.context)
                            .inflate(R.layout.layout__item_juku_shukudai, parent, false))
                    }
                    VALUES -> {
                        CurriculumViewHolder(
                            LayoutInflater.from(parent.context).inflate(
                                R.layout.layout__item_juku_curriculum,
                                parent,
                                false
                            )
                        )
                    }
                    else -> {
                        EmptyViewHolder(LayoutInflater.from(parent.context)
                            .inflate(R.layout.layout__item_juku_empty, parent, false))
                    }
                }
            }
        }

    }

    /**
     * Looks up the row's views by id on every call. Each branch sets visibility both ways because
     * a recycled holder may still show the nested lists of an earlier row.
     */
    private fun initOrUpdateViewHolderItem(
        viewHolder: ContextViewHolder,
        dto: ExerciseResultDTO,
        number: Int
    ) {
        val view = viewHolder.view
        val tvTitle = view.findViewById<TextView>(R.id.tvTitle)
        val imgCorrect = view.findViewById<ImageView>(R.id.imgCorrect)
        val recycler = view.findViewById<RecyclerView>(R.id.recycler)
        val recyclerWord = view.findViewById<RecyclerView>(R.id.recyclerWord)
        val viewLine = view.findViewById<View>(R.id.viewLine)
        val viewLineWord = view.findViewById<View>(R.id.viewLineWord)
        tvTitle.text = "LQ-$number  -  メイン問題"
        // result is compared as a string. Only "1" selects the correct mark; any other value, null
        // included, clears it.
        imgCorrect.isSelected = dto.result == "1"
        if (dto.aiExercise.size > 0) {
            recycler.visibility = View.VISIBLE
            viewLine.visibility = View.VISIBLE
            // Three or more aiExercise entries make the nested list expandable, while one or two
            // give false.
            val isExpandable = dto.aiExercise.size > 2
            // A new LinearLayoutManager and ExerciseListAdapter are attached on each bind,
            // replacing what a recycled holder carried; the row number goes to the nested adapter.
            recycler.layoutManager = LinearLayoutManager(view.context)
            recycler.adapter = ExerciseListAdapter(number, dto.aiExercise, isExpandable)
        } else {
            recycler.visibility = View.GONE
            viewLine.visibility = View.GONE
        }
        if (dto.words.size > 0) {
            recyclerWord.visibility = View.VISIBLE
            viewLineWord.visibility = View.VISIBLE
            recyclerWord.layoutManager = LinearLayoutManager(view.context)
            // Word lists are always built with false for the expandable flag, whatever their
            // length.
            recyclerWord.adapter = ExerciseListAdapter(number, dto.words, false)
        } else {
            recyclerWord.visibility = View.GONE
            viewLineWord.visibility = View.GONE
        }
    }

    /**
     * Binds a curriculum row by reading achievementStatus in several places. Status 0 means open:
     * lesson area enabled, result mark shown, no done tag. Status 1 shows the done tag plus the
     * review and retry buttons. Any other value, null included, shows the all-done icon and the
     * review button only.
     */
    private fun initOrUpdateViewHolderItem(
        viewHolder: CurriculumViewHolder,
        dto: CurriculumPacks?,
        day: String?,
        listener: LessonCallback,
        paddingHeight: Int
    ) {
        // A null dto returns before any view is touched, so the holder keeps what it showed for
        // its previous row.
        if (dto == null) return
        if (day == null) {
            viewHolder.layoutDate.visibility = View.GONE
        } else {
            viewHolder.layoutDate.visibility = View.VISIBLE
            // day is parsed with the pattern yyyy-MM-dd. One call formats it with MM/dd for the
            // date label, and the other uses EEE for the weekday label.
            val dayFormat = DateConverter.convertDate(day, "yyyy-MM-dd", "MM/dd")
            val daySubFormat = DateConverter.convertDate(day, "yyyy-MM-dd", "EEE")
            viewHolder.tvDate.text = dayFormat
            viewHolder.tvDayOfWeek.text = daySubFormat
        }

        // INVISIBLE rather than GONE keeps the badge's space, so the row layout does not shift
        // between visited and unvisited rows.
        if (dto.hasVisited == 0) {
            viewHolder.ivNew.visibility = View.VISIBLE
        } else {
            viewHolder.ivNew.visibility = View.INVISIBLE
        }

        if (dto.status == 0) {
            viewHolder.ivCheck.visibility = View.INVISIBLE
        } else {
            viewHolder.ivCheck.visibility = View.VISIBLE
        }

        // Completed rows resize the padding view to paddingHeight. Rows with status 0 leave its
        // height unchanged.
        if (dto.achievementStatus != 0) {
            viewHolder.layoutDone.visibility = View.VISIBLE
            val layoutParams = viewHolder.viewPadding.layoutParams
            layoutParams.height = paddingHeight
            viewHolder.viewPadding.layoutParams = layoutParams
            if (dto.achievementStatus == 1) {
                viewHolder.ivDone.setImageResource(R.drawable.icon_tag_done)
            } else {
                viewHolder.ivDone.setImageResource(R.drawable.ic_done_all)
            }
        } else {
            viewHolder.layoutDone.visibility = View.INVISIBLE
        }

        viewHolder.tvTitle.text = dto.title
        // A missing lesson passes a null thumbnail.
        DateConverter.loadImage(viewHolder.ivThumbnail, dto.lesson?.thumbnail, QUESTION_ITEM_HEIGHT)
        val subjectId = dto.lesson?.largeSubjectID
        // largeSubjectID 2 and 1 each get their own background; every other value, a null lesson
        // included, gets the third one.
        when (subjectId) {
            2 -> viewHolder.tvSubject.setBackgroundResource(R.drawable.bg__background_subject_eng_stream)
            1 -> viewHolder.tvSubject.setBackgroundResource(R.drawable.bg__background_subject_math_stream)
            else -> viewHolder.tvSubject.setBackgroundResource(R.drawable.bg__background_subject_japanese_stream)
        }
        // Kotlin writes a null part of the template as "null", so this text is never empty.
        val largeSubject = "${dto.lesson?.largeSubjectName} | ${dto.lesson?.subjectName}"
        val spannable = SpannableStringBuilder(largeSubject)
        // The bold span runs from the end of the large subject name to the end of the text. A
        // 2-character name "XY" and subject "ABC" give the 8-character text "XY | ABC", and
        // indices 2 to 8 make " | ABC" bold. A null name falls back to start index 3.
        val startIndex: Int = dto.lesson?.largeSubjectName?.length ?: 3
        spannable.setSpan(
            StyleSpan(Typeface.BOLD),
            startIndex,
            largeSubject.length,
            Spannable.SPAN_INCLUSIVE_INCLUSIVE
        )
        viewHolder.tvSubject.setText(spannable)
        viewHolder.tvCategory.text = dto.lesson?.categoryName
        val lessonName = dto.lesson?.name
        viewHolder.tvLessonName.text = lessonName
        // The flag is true only for status 0. Any other status, or null, disables the lesson area,
        // so its click listener set below does not fire; the area is also dimmed to 30 percent and
        // the arrow is hidden.
        val boolean = dto.achievementStatus == 0
        val context = viewHolder.view.context
        viewHolder.layoutLesson.isEnabled = boolean
        if (boolean) {
            viewHolder.tvLessonName.setTextColor(ContextCompat.getColor(context, R.color.rgb_36_41_75))
            viewHolder.layoutLesson.alpha = 1f
            viewHolder.viewArrow.visibility = View.VISIBLE
        } else {
            viewHolder.tvLessonName.setTextColor(ContextCompat.getColor(context, R.color.white))
            viewHolder.layoutLesson.alpha = 0.3f
            viewHolder.viewArrow.visibility = View.INVISIBLE
        }
        // A non-zero or null status hides the result panel and offers review. Retry appears only
        // for status 1.
        if (dto.achievementStatus == null || dto.achievementStatus != 0) {
            viewHolder.layoutResult.visibility = View.GONE
            viewHolder.btnReview.visibility = View.VISIBLE
            if (dto.achievementStatus == null || dto.achievementStatus != 1) {
                viewHolder.btnRetry.visibility = View.GONE
            } else {
                viewHolder.btnRetry.visibility = View.VISIBLE
            }
        } else {
            viewHolder.layoutResult.visibility = View.VISIBLE
            viewHolder.btnReview.visibility = View.GONE
            viewHolder.btnRetry.visibility = View.GONE
            // For open rows the label, colour and mark come from lesson.status. Values 1 and 2
            // each have their own set, and any other value, a null lesson included, uses the
            // in-progress set.
            val status = dto.lesson?.status
            val resultMark = viewHolder.ivResultMark
            val resultLabel = viewHolder.tvResultLabel
            when (status) {
                1 -> {
                    resultLabel.text = viewHolder.view.context.getString(R.string.task_miss_label)
                    resultLabel.setTextColor(ContextCompat.getColor(viewHolder.view.context, R.color.rgb_255_95_95))
                    resultMark.setImageResource(R.drawable.icon_resultmark_o_miss)
                }
                2 -> {
                    resultLabel.text = viewHolder.view.context.getString(R.string.task_good_label)
                    resultLabel.setTextColor(ContextCompat.getColor(viewHolder.view.context, R.color.rgb_255_143_77))
                    resultMark.setImageResource(R.drawable.iconresultmarko)
                }
                else -> {
                    resultLabel.text = viewHolder.view.context.getString(R.string.task_process_label)
                    resultLabel.setTextColor(ContextCompat.getColor(viewHolder.view.context, R.color.rgb_146_151_201))
                    resultMark.setImageResource(R.drawable.icon_resultmark_o_2)
                }
            }
        }
        // During binding, bindingAdapterPosition is this holder's position in the adapter, so only
        // the first row of the list shows the top spacer.
        val subLessonIndex = viewHolder.bindingAdapterPosition
        if (subLessonIndex == 0) {
            viewHolder.viewTopSpace.visibility = View.VISIBLE
        } else {
            viewHolder.viewTopSpace.visibility = View.INVISIBLE
        }
        // Listeners are reassigned on each bind so that a recycled holder acts on the dto it now
        // shows. btnDetail and btnRetry share PackActionListener and differ only in the last
        // argument, 0 or 1.
        viewHolder.layoutLesson.setOnClickListener(PackClickListener(dto, listener))
        viewHolder.btnDetail.setOnClickListener(PackActionListener(listener, dto, 0))
        viewHolder.btnReview.setOnClickListener(PackClickListener(listener, dto))
        viewHolder.btnRetry.setOnClickListener(PackActionListener(listener, dto, 1))
    }

    /**
     * Binds a homework row. Like the curriculum binder, it returns early on a null dto and uses
     * day and paddingHeight the same way. The rest of its state comes from achievementStatus,
     * status, the pack counters and the nextUndone and nextIncorrect counts.
     */
    private fun initOrUpdateViewHolderItem(
        viewHolder: ShukudaiViewHolder, 
        dto: ShukudaiPacksDTO?, 
        day: String?,
        listener: LessonCallback,
                                           paddingHeight: Int
    ) {
        if (dto == null) return
        if (day == null) {
            viewHolder.layoutDate.visibility = View.GONE
        } else {
            viewHolder.layoutDate.visibility = View.VISIBLE
            val dayFormat = DateConverter.convertDate(day, "yyyy-MM-dd", "MM/dd")
            val daySubFormat = DateConverter.convertDate(day, "yyyy-MM-dd", "EEE")
            viewHolder.tvDate.text = dayFormat
            viewHolder.tvDayOfWeek.text = daySubFormat
        }
        if (dto.hasVisited == 0) {
            viewHolder.ivNew.visibility = View.VISIBLE
        } else {
            viewHolder.ivNew.visibility = View.INVISIBLE
        }
        // An empty large subject name hides the subject tag entirely.
        if (dto.largeSubjectName.isEmpty()) {
            viewHolder.tvSubject.visibility = View.GONE
        } else {
            viewHolder.tvSubject.visibility = View.VISIBLE
            viewHolder.tvSubject.text = dto.largeSubjectName
            // When getSubjectBackground returns null, the tag keeps its current background, which
            // on a recycled holder is the one set for an earlier row.
            val background = LessonTitleViews.getSubjectBackground(viewHolder.view.context, dto.largeSubjectID)
            background?.let { 
                viewHolder.tvSubject.background = it
            }
        }
        val title = dto.title
        viewHolder.tvTitle.text = title
        // Only status 0 keeps full white; any other value uses white_30.
        if (dto.achievementStatus == 0) {
            viewHolder.tvTitle.setTextColor(ContextCompat.getColor(viewHolder.view.context, R.color.white))
        } else {
            viewHolder.tvTitle.setTextColor(ContextCompat.getColor(viewHolder.view.context, R.color.white_30))
        }
        // The target line is a formatted resource string filled with doneExercises and
        // distributionTarget, in that order.
        val targetNum = viewHolder.view.context.getString(
            R.string.temp_target_today,
            dto.doneExercises,
            dto.distributionTarget
        )
        viewHolder.tvTarget.text = targetNum
        // The check icon goes in the end slot of the relative setter whenever status is non-zero,
        // and is cleared when status is 0.
        viewHolder.tvTarget.setCompoundDrawablesRelativeWithIntrinsicBounds(
            null, null,
            if (dto.status == 0) null else ContextCompat.getDrawable(
                viewHolder.view.context,
                R.drawable.icon_tag_check
            ), null
        )
        if (dto.status == 0) {
            viewHolder.ivCheck.visibility = View.INVISIBLE
        } else {
            viewHolder.ivCheck.visibility = View.VISIBLE
        }
        // The "still incorrect" label is chosen once doneLessonsInPack reaches totalLessons and
        // incorrectInPack is positive. Otherwise the "correct all" label is used.
        val isWrong = dto.doneLessonsInPack >= dto.totalLessons && dto.incorrectInPack > 0
        if (isWrong) {
            viewHolder.tvRetry.text = viewHolder.view.context.getText(R.string.label_btn_still_incorrect)
        } else {
            viewHolder.tvRetry.text = viewHolder.view.context.getText(R.string.label_btn_correct_all)
        }
        // Status 1 shows the button bar with retry and hides the question buttons. Status 2 hides
        // both and shows retry only while incorrectInPack is non-zero. Any other value shows the
        // question buttons and hides retry.
        when (dto.achievementStatus) {
            1 -> {
                viewHolder.layoutQuestions.visibility = View.GONE
                viewHolder.layoutButtons.visibility = View.VISIBLE
                viewHolder.btnRetry.visibility = View.VISIBLE
            }
            2 -> {
                viewHolder.layoutQuestions.visibility = View.GONE
                viewHolder.layoutButtons.visibility = View.GONE
                viewHolder.btnRetry.visibility = if (dto.incorrectInPack != 0) View.VISIBLE else View.GONE
            }
            else -> {
                viewHolder.btnRetry.visibility = View.GONE
                viewHolder.layoutButtons.visibility = View.VISIBLE
                viewHolder.layoutQuestions.visibility = View.VISIBLE
                when {
                    // A nextUndone of 0 hides the next button and the divider. Otherwise the label
                    // is 次の plus the count capped at QUESTION_PER_PAGE plus 問, so 12 gives 次の5問
                    // and 3 gives 次の3問.
                    dto.nextUndone == 0 -> {
                        viewHolder.btnNext.visibility = View.GONE
                        viewHolder.viewDivider.visibility = View.GONE
                    }
                    else -> {
                        viewHolder.btnNext.visibility = View.VISIBLE
                        val text = StringBuilder()
                            .append("次の")
                            .append(if (dto.nextUndone > QUESTION_PER_PAGE) QUESTION_PER_PAGE else dto.nextUndone)
                            .append('問').toString()
                        viewHolder.tvNext.text = DateConverter.toEditable(text)
                    }
                }
                when {
                    // This block runs after the next button is settled and reads its visibility.
                    // As a result the divider shows only when both nextUndone and nextIncorrect
                    // are non-zero, and a zero in either hides it; swapping the two blocks would
                    // break that.
                    dto.nextIncorrect == 0 -> {
                        viewHolder.btnIncorrect.visibility = View.GONE
                        viewHolder.viewDivider.visibility = View.GONE
                    }
                    else -> {
                        viewHolder.btnIncorrect.visibility = View.VISIBLE
                        val text = StringBuilder()
                            .append("間違えた")
                            .append(if (dto.nextIncorrect > QUESTION_PER_PAGE) QUESTION_PER_PAGE else dto.nextIncorrect)
                            .append('問').toString()
                        viewHolder.tvIncorrect.text = DateConverter.toEditable(text)
                        if (viewHolder.btnNext.visibility == View.VISIBLE) {
                            viewHolder.viewDivider.visibility = View.VISIBLE
                        }
                    }
                }
            }
        }
        // Handles the done tag as curriculum rows do: status 0 leaves the tag invisible and the
        // padding untouched, 1 uses the done tag, and any other value uses the all-done icon.
        if (dto.achievementStatus == 0) {
            viewHolder.layoutDone.visibility = View.INVISIBLE
        } else {
            viewHolder.layoutDone.visibility = View.VISIBLE
            val layoutParams = viewHolder.viewPadding.layoutParams
            layoutParams.height = paddingHeight
            viewHolder.viewPadding.layoutParams = layoutParams
            if (dto.achievementStatus == 1) {
                viewHolder.ivDone.setImageResource(R.drawable.icon_tag_done)
            } else {
                viewHolder.ivDone.setImageResource(R.drawable.ic_done_all)
            }
        }
        // Only the row at adapter position 0 shows the top spacer.
        val subLessonIndex = viewHolder.bindingAdapterPosition
        if (subLessonIndex == 0) {
            viewHolder.viewTopSpace.visibility = View.VISIBLE
        } else {
            viewHolder.viewTopSpace.visibility = View.INVISIBLE
        }

        // btnIncorrect and btnRetry share ShukudaiActionListener with actions 0 and 1. btnNext
        // also receives the holder itself.
        viewHolder.btnIncorrect.setOnClickListener(ShukudaiActionListener(listener, dto, 0))
        viewHolder.btnNext.setOnClickListener(ExerciseClickListener(dto, viewHolder, listener))
        viewHolder.btnRetry.setOnClickListener(ShukudaiActionListener(listener, dto, 1))
    }

}
