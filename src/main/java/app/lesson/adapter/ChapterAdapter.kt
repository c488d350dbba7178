/*
 * Binds a list of chapters in which type 0 rows show a running number and a start time, and type 1
 * rows show video icons and a duration. The row whose id equals selectedChapterId is drawn
 * selected, and every row forwards taps with its chapter to the callback.
 */
package app.lesson.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.player.listener.ChapterCallback
import app.lesson.LessonCallback
import app.click.ClickListener
import holder.ChapterViewHolder
import jp.calsazo.koremana.model.ChapterDTO
import jp.co.benesse.stlike.R
import util.DateConverter

class ChapterAdapter(
    val chapters: ArrayList<ChapterDTO>,
    callBack: ChapterCallback
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Compared with each chapter's id on bind; changes show only after the rows are rebound.
     */
    var selectedChapterId = 0
    /**
     * Shared across binds; only type 0 rows recompute it, and type 1 rows hide the number view
     * that would show it.
     */
    var sequenceNumber = 0
    /**
     * The constructor takes a ChapterCallback but stores it as a LessonCallback, which is the type
     * the row click listener receives.
     */
    val callBack: LessonCallback = callBack

    override fun getItemCount(): Int {
        return chapters.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = chapters[position]
        var duration = ""
        // Counts type 0 items up to and including this position, skipping videos; for example,
        // types [0, 1, 0] give position 2 the number 2.
        if (item.type == 0) sequenceNumber = chapters.take(position + 1).count { it.type == 0 }
        val index = sequenceNumber.toString()
        val viewHolder = holder as ChapterViewHolder
        val isSpecial = item.id == selectedChapterId
        val chapter = chapters[position]
        val number = index
        val callBack = callBack
        val view = viewHolder.view
        val tvNameChapter = view.findViewById<TextView>(R.id.textView_NameChapter)
        val tvTimeChapter = view.findViewById<TextView>(R.id.textView_TimeChapter)
        val tvChapter = view.findViewById<TextView>(R.id.textView_Chapter)
        val btnChapter = view.findViewById<ImageView>(R.id.imageView_Chapter)
        val btnVideo = view.findViewById<ImageView>(R.id.image_Video)

        tvNameChapter.text = chapter.title
        // split chapter or video
        when {
            chapter.type == 0 -> {
                // 時刻変換
                duration = if (chapter.timeStart.isNotEmpty()) {
                    // timeStart is parsed as whole seconds and throws if it is not an integer. For
                    // example, 3725 gives "01:02:05", 65 gives "01:05" and 42 gives "00:42".
                    val totalSeconds = chapter.timeStart.toInt()
                    val hours = totalSeconds / 3600
                    val minutes = (totalSeconds - hours * 3600) / 60
                    val seconds = totalSeconds - (hours * 3600 + minutes * 60)
                    when {
                        hours == 0 -> if (minutes == 0) "00:" + String.format(
                            "%02d",
                            seconds
                        ) else String.format(
                            "%02d",
                            minutes
                        ) + ":" + String.format("%02d", seconds)
                        else -> String.format("%02d", hours) + ":" + String.format(
                            "%02d",
                            minutes
                        ) + ":" + String.format("%02d", seconds)
                    }
                } else ""
                btnChapter.visibility = View.GONE
                btnVideo.visibility = View.GONE
                tvChapter.visibility = View.VISIBLE
                tvChapter.text = number
                tvChapter.isSelected = isSpecial
            }
            chapter.type == 1 -> { // video
                // Video rows take their time from timeEnd rather than timeStart.
                duration = DateConverter.formatDuration(chapter.timeEnd)
                btnChapter.visibility = View.VISIBLE
                btnVideo.visibility = View.VISIBLE
                tvChapter.visibility = View.GONE
                btnChapter.isSelected = isSpecial
            }
        }
        // Rows of any other type keep duration empty.
        tvTimeChapter.text = duration
        val itemView = viewHolder.itemView
        itemView.isSelected = isSpecial
        itemView.setOnClickListener(
            ClickListener(
                callBack, 5, chapter
            )
        )
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val holder: RecyclerView.ViewHolder?
        val view =
            LayoutInflater.from(parent.context)
                .inflate(R.layout.layout__item_chapter, parent, false)
        holder = ChapterViewHolder(view)
        return holder
    }
}
