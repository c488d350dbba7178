/*
 * Holds the view lookups for today's pack rows, in layers. JukuViewHolder finds the date header
 * and top spacer. PackRowViewHolder adds the title, done and retry parts. The homework and
 * curriculum holders add their own buttons and labels, while EmptyViewHolder reuses only the date
 * parts. All lookups run in the constructor, so each row layout must contain every id its class
 * and its parents read.
 */
package app.meltavex

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import jp.co.benesse.stlike.R

/** Row parts shared by the homework (shukudai) and curriculum rows of today's packs. */
open class JukuViewHolder(val view: View) : RecyclerView.ViewHolder(view) {
    /**
     * findViewById on a missing id gives null, which these non-null declarations reject with an
     * exception when the holder is built.
     */
    val layoutDate: LinearLayout = view.findViewById(R.id.layoutDate)
    val tvDate: TextView = view.findViewById(R.id.tvDate)
    val tvDayOfWeek: TextView = view.findViewById(R.id.tvDayOfWeek)
    val viewTopSpace: View = view.findViewById(R.id.viewTopSpace)
}

/**
 * Both ShukudaiViewHolder and CurriculumViewHolder inherit these fields, so their two layouts
 * share these ids.
 */
open class PackRowViewHolder(view: View) : JukuViewHolder(view) {
    val ivNew: ImageView = view.findViewById(R.id.ivNew)
    val ivCheck: ImageView = view.findViewById(R.id.ivCheck)
    val layoutDone: LinearLayout = view.findViewById(R.id.layoutDone)
    val viewPadding: View = view.findViewById(R.id.viewPadding)
    val ivDone: ImageView = view.findViewById(R.id.ivDone)
    val tvTitle: TextView = view.findViewById(R.id.tvTitle)
    val tvSubject: TextView = view.findViewById(R.id.tvSubject)
    val btnRetry: LinearLayout = view.findViewById(R.id.btnRetry)
}

class ShukudaiViewHolder(view: View) : PackRowViewHolder(view) {
    val tvTarget: TextView = view.findViewById(R.id.tvTarget)
    val tvRetry: TextView = view.findViewById(R.id.tvRetry)
    val layoutQuestions: LinearLayout = view.findViewById(R.id.layoutQuestions)
    val layoutButtons: LinearLayout = view.findViewById(R.id.layoutButtons)
    val btnNext: LinearLayout = view.findViewById(R.id.btnNext)
    val tvNext: TextView = view.findViewById(R.id.tvNext)
    val btnIncorrect: LinearLayout = view.findViewById(R.id.btnIncorrect)
    val tvIncorrect: TextView = view.findViewById(R.id.tvIncorrect)
    val viewDivider: View = view.findViewById(R.id.viewDivider)
}

class CurriculumViewHolder(view: View) : PackRowViewHolder(view) {
    val ivThumbnail: ImageView = view.findViewById(R.id.ivThumbnail)
    val tvCategory: TextView = view.findViewById(R.id.tvCategory)
    val tvLessonName: TextView = view.findViewById(R.id.tvLessonName)
    val layoutLesson: LinearLayout = view.findViewById(R.id.layoutLesson)
    val viewArrow: View = view.findViewById(R.id.viewArrow)
    val layoutResult: LinearLayout = view.findViewById(R.id.layoutResult)
    val btnReview: TextView = view.findViewById(R.id.btnReview)
    val ivResultMark: ImageView = view.findViewById(R.id.ivResultMark)
    val tvResultLabel: TextView = view.findViewById(R.id.tvResultLabel)
    val btnDetail: TextView = view.findViewById(R.id.btnDetail)
}

/** The row of a day without packs: the date (when given) and a "no packs" note. */
class EmptyViewHolder(view: View) : JukuViewHolder(view) {
    fun bind(date: String?, showDate: Boolean) {
        // The date appears only when showDate is true and the date is given. A null date also
        // empties tvDate, so a recycled row shows no old date.
        layoutDate.visibility = if (showDate && date != null) View.VISIBLE else View.GONE
        tvDate.text = date ?: ""
        tvDayOfWeek.text = ""
        // INVISIBLE keeps the spacer's height on later rows, so only the first row's spacer is
        // seen. A holder not yet bound has position -1 and is treated as a later row.
        viewTopSpace.visibility = if (bindingAdapterPosition == 0) View.VISIBLE else View.INVISIBLE
    }
}
