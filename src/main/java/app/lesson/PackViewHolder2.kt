/*
 * Binds one pack card in a lesson list: title, period, subject tags, remaining-time badge, lesson
 * range, exercise or lesson progress, current-lesson card, status mark and click handlers. Child
 * views are found once when the holder is built, and bind overwrites them for each item, so most
 * branches set visibility both ways to clear state left by a recycled item. Two flags steer the
 * work: isShowText acts as history mode and isSolved as curriculum mode, where progress counts
 * lessons and history hides the time badges. Clicks go to the GarraRaCallback for regular packs
 * and to the LessonCallback for curriculum packs.
 */
package app.lesson

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.lesson.LessonCallback
import app.click.ClickListener
import app.compat.ColorResolver
import app.exercise.IncorrectExerciseClickListener
import app.exercise.NextExerciseClickListener
import app.lessonlist.GarraRaCallback
import app.prefs.LessonTitleViews
import app.profile.edit.ClickRunnable
import util.DateConverter
import util.DialogHelper
import com.veldaria.roundedimageview.RoundedImageView
import jp.calsazo.koremana.model.ListPacks
import jp.calsazo.koremana.model.MyPackDTO
import jp.co.benesse.stlike.R

class PackViewHolder2(val root: View) : RecyclerView.ViewHolder(root) {
    /**
     * Looked up once per holder; bind only changes their contents and visibility.
     */
    val vSpace: View = root.findViewById(R.id.vSpace)
    val titlePack: TextView = root.findViewById(R.id.tvTitlePack)
    val timePack: TextView = root.findViewById(R.id.tvTimePack)
    val timeRemain: TextView = root.findViewById(R.id.tvTimeRemain)
    val lessonRemain: TextView = root.findViewById(R.id.tvLessonRemain)
    val correctCount: TextView = root.findViewById(R.id.tvCorrect)
    val inCorrectCount: TextView = root.findViewById(R.id.tvInCorrect)
    val notYetCount: TextView = root.findViewById(R.id.tvNotYet)
    val nextExerciseText: TextView = root.findViewById(R.id.tvNextExercise)
    val incorrectExerciseText: TextView = root.findViewById(R.id.tvIncorrectExercise)
    val notYetLayout: LinearLayout = root.findViewById(R.id.notYet)
    val nextExerciseLayout: RelativeLayout = root.findViewById(R.id.nextExercise)
    val incorrectExerciseLayout: RelativeLayout = root.findViewById(R.id.incorrectExercise)
    val allDoneLayout: FrameLayout = root.findViewById(R.id.allDone)
    @JvmField val layoutRoot: LinearLayout = root.findViewById(R.id.layoutRoot)
    val progressBar: ProgressBar = root.findViewById(R.id.progressBar)
    val imgShowRange: ImageView = root.findViewById(R.id.imgShowRange)
    val vHeader: View = root.findViewById(R.id.vHeader)
    val vPack: ImageView = root.findViewById(R.id.vPack)
    val containerCardLesson: View = root.findViewById(R.id.containerCardLesson)
    val tvLargeSubject: TextView = root.findViewById(R.id.tvLargeSubject)
    val tvSubject: TextView = root.findViewById(R.id.tvSubject)
    val lineSubject: View = root.findViewById(R.id.lineSubject)
    val viewHisTag: View = root.findViewById(R.id.viewHisTag)
    val ivThumbnail = root.findViewById<RoundedImageView>(R.id.ivThumbnail)
    val tvCategory = root.findViewById<TextView>(R.id.tvCategory)
    val tvLessonName = root.findViewById<TextView>(R.id.tvLessonName)
    val viewStatusFull = root.findViewById<View>(R.id.viewStatusFull)
    val tvStatus = root.findViewById<TextView>(R.id.tvStatus)
    val ivIcon = root.findViewById<ImageView>(R.id.ivIcon)
    val viewOpenDetail = root.findViewById<View>(R.id.viewOpenDetail)
    val imgPackEdit = root.findViewById<View>(R.id.imgPackEdit)
    val viewTagLesson = root.findViewById<View>(R.id.viewTagLesson)

    fun bind(
        myPackDTO: MyPackDTO?,
        callBack: GarraRaCallback,
        lessonCallBack: LessonCallback?,
        currentPageToken: String,
        packLogDTO: ListPacks?,
        isShowText: Boolean,
        isSolved: Boolean
    ) {
        // The parameter names differ from their use: isShowText drives history mode and isSolved
        // drives curriculum mode for the rest of the method.
        val isHistory = isShowText
        val isCurriculum = isSolved
        // Runs before the null check, so the item's visibility follows packLogDTO even when there
        // is no pack; a null packLogDTO counts as false.
        DialogHelper.setVisible(itemView, packLogDTO?.isExpandable == true)

        // With no pack, nothing else is bound and the child views keep the previous item's
        // contents.
        if (myPackDTO == null) {
            return
        }
        val context = root.context ?: return
        val myPack = myPackDTO
        vHeader.setSelected(isHistory)

        // History uses one of two history icons and hides the edit button, and curriculum hides it
        // too; only regular packs with adminFlg 0 show it, wired to callBack with code 10 and this
        // holder.
        if (isHistory) {
            if (isCurriculum) {
                vPack.setImageResource(R.drawable.icononlineselfstudy_his)
            } else {
                vPack.setImageResource(R.drawable.icon_online_selfstudy_his)
            }
            imgPackEdit.setVisibility(View.GONE)
        } else if (isCurriculum) {
            vPack.setImageResource(R.drawable.icononlineselfstudy_curriculum_large)
            imgPackEdit.setVisibility(View.GONE)
        } else {
            vPack.setImageResource(R.drawable.icononlineselfstudy_large)
            if (myPackDTO.adminFlg == 0) {
                imgPackEdit.setVisibility(View.VISIBLE)
                imgPackEdit.setOnClickListener(ClickListener(callBack, 10, this))
            } else {
                imgPackEdit.setVisibility(View.GONE)
            }
        }
        // Large subject IDs 1, 2 and 3 pick a tag background; a null or any other ID sets none
        // here.
        val largeSubjectId = myPack.largeSubjectID
        if (largeSubjectId != null && largeSubjectId == 1) {
            viewTagLesson.setBackgroundResource(R.drawable.bg__background_juku_large_subject_math)
        } else if (largeSubjectId != null && largeSubjectId == 2) {
            viewTagLesson.setBackgroundResource(R.drawable.bg__background_juku_large_subject_english)
        } else if (largeSubjectId != null && largeSubjectId == 3) {
            viewTagLesson.setBackgroundResource(R.drawable.bg__background_juku_large_subject_japanese)
        }

        val periodText = myPack.getPeriodText()
        titlePack.setSelected(false)
        if (isCurriculum) {
            titlePack.setMaxLines(1)
        } else {
            titlePack.setMaxLines(2)
        }
        titlePack.setText(myPack.title)

        timePack.setText(periodText)

        tvLargeSubject.setText(myPack.largeSubjectName)

        if (isCurriculum) {
            tvSubject.setVisibility(View.VISIBLE)
            lineSubject.setVisibility(View.VISIBLE)
            tvSubject.setText(myPack.subjectName)
        } else {
            tvSubject.setVisibility(View.GONE)
            lineSubject.setVisibility(View.GONE)
        }

        // History cards show the history tag in place of the period and the remaining-time badge.
        if (isHistory) {
            viewHisTag.setVisibility(View.VISIBLE)
            timePack.setVisibility(View.GONE)
            timeRemain.setVisibility(View.GONE)
        } else {
            viewHisTag.setVisibility(View.GONE)
            timePack.setVisibility(View.VISIBLE)
            // A null remaining-day count becomes 0, which in regular mode shows the due-today
            // text.
            val timeLeft = if (myPackDTO.getRemainingDays() != null) myPackDTO.getRemainingDays()!! else DEFAULT_VALUE
            val timeRange = myPackDTO.getDurationDays()
            // remain is the days left over after whole weeks; a 10-day pack gives remain 3.
            val remain = timeRange % 7
            val isBeforeStart = myPackDTO.isBeforeStart()

            timeRemain.setVisibility(View.VISIBLE)
            // Before the pack starts the badge is hidden, whatever the day counts are.
            if (isBeforeStart) {
                timeRemain.setVisibility(View.GONE)
            } else {
                if (isCurriculum) {
                    "Pack: "+myPack.title+", timeLeft: "+timeLeft+", timeRange: "+timeRange+", remain: "+remain
                    // leftWeek counts today as a day. With remain 3: timeLeft 2 gives leftWeek 3,
                    // inside 0..3, so 今週まで; timeLeft 5 gives 6, inside 4..10, so 残り1週間; timeLeft
                    // 12 gives 13 and the badge is hidden. When the duration is a multiple of 7,
                    // remain is 0, so leftWeek 1..7 shows 残り1週間 and 今週まで matches only leftWeek 0.
                    val leftWeek = timeLeft + 1
                    if (leftWeek <= (remain + 7) && (remain + 1) <= leftWeek) {
                        timeRemain.setText("残り1週間")
                    } else if (leftWeek in DEFAULT_VALUE..remain) {
                        timeRemain.setText("今週まで")
                    } else {
                        timeRemain.setVisibility(View.GONE)
                    }
                } else {
                    // Regular packs: 0 days shows 本日まで and 1 to 5 days show the count, so timeLeft
                    // 3 gives 残り3日; larger or negative counts hide the badge.
                    if (timeLeft == 0) {
                        timeRemain.setText("本日まで")
                    } else if (timeLeft in 1..5) {
                        timeRemain.setText("残り" + timeLeft + "日")
                    } else {
                        timeRemain.setVisibility(View.GONE)
                    }
                }
            }
        }

        // Skipped for an empty range, so imgShowRange and its click listener keep whatever an
        // earlier item set.
        if (myPack.rangeLesson.isEmpty().not()) {
            val firstCategoryName = myPack.rangeLesson.first().categoryName
            val firstLessonName = myPack.rangeLesson.first().lessonName
            val lastCategoryName = myPack.rangeLesson.last().categoryName
            val lastLessonName = myPack.rangeLesson.last().lessonName
            val rangeLessonCnt = myPack.rangeLesson.size
            // The range toggle shows only with three or more lessons, and its selected state is
            // cleared on every bind; its listener receives the pack, context, this holder and the
            // first and last names.
            if (rangeLessonCnt <= 2) {
                imgShowRange.setVisibility(View.GONE)
            } else {
                imgShowRange.setVisibility(View.VISIBLE)
            }
            imgShowRange.isSelected = false
            imgShowRange.setOnClickListener(
                LessonSelectClickListener(
                    myPackDTO,
                    context,
                    this,
                    firstCategoryName,
                    firstLessonName,
                    lastCategoryName,
                    lastLessonName
                )
            )

            // Two or more entries pass the first and last names as a pair; a single entry passes
            // only its own names.
            if (myPack.rangeLesson.size > 1) {
                LessonTitleViews.addCurriculumTitlePair(context, layoutRoot, firstCategoryName, firstLessonName, lastCategoryName, lastLessonName)
            } else {
                val catName = myPack.rangeLesson.first().categoryName
                val lesName = myPack.rangeLesson.first().lessonName
                LessonTitleViews.setCurriculumTitle(context, layoutRoot, catName, lesName)
            }
        }


        // Button labels are built as prefix, count, suffix; the correct and incorrect tallies are
        // prefix plus count.
        val nextExerciseString = context.resources.getString(R.string.next_exercise)
        val incorrectExerciseString = context.resources.getString(R.string.incorrect_exercise)
        val exerciseString = context.resources.getString(R.string.exercise)
        val textNextExerciseData = StringBuilder(nextExerciseString).append(myPack.exerciseNum.undone).append(exerciseString).toString()
        val textIncorrectExerciseData = StringBuilder(incorrectExerciseString).append(myPack.exerciseNum.incorrect).append(exerciseString).toString()
        val correct = myPack.exerciseNum.correct
        val textCorrect = context.resources.getString(R.string.correct) + correct
        val incorrect = myPack.exerciseNum.incorrect
        val textIncorrect = context.resources.getString(R.string.incorrect) + incorrect

        nextExerciseText.setText(textNextExerciseData)
        incorrectExerciseText.setText(textIncorrectExerciseData)

        // All-done banner: curriculum needs a non-null total equal to the done count; regular mode
        // needs correct equal to total, so a pack with 0 exercises and 0 correct also counts as
        // done.
        if (isCurriculum) {
            notYetLayout.setVisibility(View.GONE)
            val done_lesson_in_pack_num = myPack.doneLessonsInPack
            val total_lesson_num = myPack.totalLessons
            if (total_lesson_num!= null && done_lesson_in_pack_num == total_lesson_num) {
                allDoneLayout.setVisibility(View.VISIBLE)
            } else {
                allDoneLayout.setVisibility(View.GONE)
            }
        } else {
            if (myPack.exerciseNum.correct == myPack.exerciseNum.total) {
                notYetLayout.setVisibility(View.GONE)
                allDoneLayout.setVisibility(View.VISIBLE)
            } else {
                notYetLayout.setVisibility(View.VISIBLE)
                allDoneLayout.setVisibility(View.GONE)
            }
        }

        // With no incorrect exercises, the incorrect button and its spacer are hidden and the next
        // button is marked selected.
        val incorrectExercise = myPack.exerciseNum.incorrect
        if (incorrectExercise == 0) {
            nextExerciseLayout.setSelected(true)
            incorrectExerciseLayout.setVisibility(View.GONE)
            vSpace.setVisibility(View.GONE)
        } else {
            nextExerciseLayout.setSelected(false)
            incorrectExerciseLayout.setVisibility(View.VISIBLE)
            vSpace.setVisibility(View.VISIBLE)
        }

        if (isCurriculum) {
            inCorrectCount.setVisibility(View.GONE)
            val done_lesson_in_pack_num = myPack.doneLessonsInPack
            // Here a null total becomes 1. Integer division truncates the percentage: 3 done of 8
            // gives 37.
            val total_lesson_num = if (myPack.totalLessons != null) myPack.totalLessons!! else 1
            val not_yet_lesson_num = total_lesson_num - done_lesson_in_pack_num
            val curriculum_data_str_body = done_lesson_in_pack_num.toString() + "/" + total_lesson_num
            val curriculum_data_str = context.resources.getString(R.string.lesson_update_curriculum, curriculum_data_str_body)
            // Guards the division below; a total of 0 shows an empty bar.
            if (total_lesson_num == 0) {
                progressBar.setSecondaryProgress(0)
                progressBar.setProgress(0)
            } else {
                progressBar.setProgress(done_lesson_in_pack_num * 100 / total_lesson_num)
                progressBar.setSecondaryProgress(0)
            }
            lessonRemain.setText(curriculum_data_str)
            correctCount.setText(context.resources.getString(R.string.num_done) + done_lesson_in_pack_num)
            notYetCount.setText(context.resources.getString(R.string.num_undone) + not_yet_lesson_num)
        } else {
            inCorrectCount.setVisibility(View.VISIBLE)
            // Primary progress is the correct share, and secondary is the answered share (correct
            // plus incorrect), set only when some answers are incorrect. With 4 correct, 2
            // incorrect and 10 total: primary 40, secondary 60, not-yet 4.
            val updateDone = correct + incorrect
            val updateTotal = myPack.exerciseNum.total
            val notYetNum = updateTotal - updateDone
            val textNotYet = context.resources.getString(R.string.not_yet) + notYetNum
            val strings1 = context.resources.getString(R.string.lesson_update)
            val updateData = updateDone.toString() + "/" + updateTotal
            val updateStr = strings1 + updateData
            if (updateTotal == 0) {
                progressBar.setSecondaryProgress(0)
                progressBar.setProgress(0)
            } else {
                progressBar.setProgress(correct * 100 / updateTotal)
                if (incorrect > 0) {
                    progressBar.setSecondaryProgress(updateDone * 100 / updateTotal)
                } else {
                    progressBar.setSecondaryProgress(0)
                }
            }
            lessonRemain.setText(updateStr)
            correctCount.setText(textCorrect)
            inCorrectCount.setText(textIncorrect)
            notYetCount.setText(textNotYet)
        }

        // The card reads thumbnail, category and name from currentLesson, which may be null. Here
        // a null total becomes 0, so the card is disabled and dimmed to 0.3 alpha once done
        // reaches total or when total is missing.
        if (isCurriculum) {
            containerCardLesson.setVisibility(View.VISIBLE)
            DateConverter.loadImage(ivThumbnail, myPack.currentLesson?.thumbnail, 14)
            tvCategory.setText(myPack.currentLesson?.categoryName)
            tvLessonName.setText(myPack.currentLesson?.lessonName)

            val done_lesson_in_pack_num = myPack.doneLessonsInPack
            val total_lesson_num = myPack.totalLessons ?:0
            val isEnabledCard = done_lesson_in_pack_num < total_lesson_num
            containerCardLesson.isEnabled = isEnabledCard
            if (isEnabledCard) {
                containerCardLesson.alpha = 1f
            } else {
                containerCardLesson.alpha = 0.3f
            }
        } else {
            containerCardLesson.setVisibility(View.GONE)
        }

        // Status mark: in history mode, and once every lesson is done, the icon and text are
        // INVISIBLE, so they still take space. Otherwise status 1 shows the miss label, 2 the good
        // label, and null or any other value the in-progress label, each with its own color and
        // icon.
        if (isCurriculum) {
            viewStatusFull.setVisibility(View.VISIBLE)
            if (isHistory) {
                ivIcon.setVisibility(View.INVISIBLE)
                tvStatus.setVisibility(View.INVISIBLE)
            } else {
                val done_lesson_in_pack_num = myPack.doneLessonsInPack
                val total_lesson_num = myPack.totalLessons ?:0
                if (done_lesson_in_pack_num < total_lesson_num) {
                    ivIcon.setVisibility(View.VISIBLE)
                    tvStatus.setVisibility(View.VISIBLE)
                    val status = myPack.status
                    if (status != null && status == 1) {
                        tvStatus.setText(root.context.getString(R.string.task_miss_label))
                        tvStatus.setTextColor(ColorResolver.ColorApi.getColor(root.context, R.color.rgb_255_95_95))
                        ivIcon.setImageResource(R.drawable.icon_resultmark_o_miss)
                    } else if (status != null && status == 2) {
                        tvStatus.setText(root.context.getString(R.string.task_good_label))
                        tvStatus.setTextColor(ColorResolver.ColorApi.getColor(root.context, R.color.rgb_255_143_77))
                        ivIcon.setImageResource(R.drawable.iconresultmarko)
                    } else {
                        tvStatus.setText(root.context.getString(R.string.task_process_label))
                        tvStatus.setTextColor(ColorResolver.ColorApi.getColor(root.context, R.color.rgb_146_151_201))
                        ivIcon.setImageResource(R.drawable.icon_resultmark_o_2)
                    }
                } else {
                    ivIcon.setVisibility(View.INVISIBLE)
                    tvStatus.setVisibility(View.INVISIBLE)
                }
            }
        } else {
            viewStatusFull.setVisibility(View.GONE)
        }

        // Curriculum cards send clicks to lessonCallBack with codes 11, 7 and 6. Regular cards
        // send the next and incorrect buttons to callBack with codes 1 and 2 and the current page
        // token.
        if (isCurriculum) {
            viewOpenDetail.setOnClickListener(
                ClickListener(lessonCallBack, 11, myPackDTO)
            )
            containerCardLesson.setOnClickListener(
                ClickRunnable(myPackDTO, 7, lessonCallBack)
            )
            nextExerciseLayout.setOnClickListener(ClickRunnable(myPackDTO, 6, lessonCallBack))
        } else {
            nextExerciseLayout.setOnClickListener(
                NextExerciseClickListener(1, callBack, myPackDTO, currentPageToken)
            )
            incorrectExerciseLayout.setOnClickListener(
                IncorrectExerciseClickListener(2, callBack, myPackDTO, currentPageToken)
            )
        }

    }

    companion object {
        /**
         * Fallback for a null remaining-day count and the lower bound of the this-week range.
         */
        const val DEFAULT_VALUE = 0
    }
}
