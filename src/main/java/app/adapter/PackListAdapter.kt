/*
 * Binds one of two row kinds into a RecyclerView, chosen once by the constructor used. Notice rows
 * show a title, body, read-state styling and a reformatted send date, and route taps through
 * ClickListener with the bound item. Pack rows show a title, a start–end period and a lesson-range
 * summary, and pass copy and range taps to the PackSelectListener given through setListener.
 * setItems fills the items list and redraws everything, and each bind casts entries to the DTO
 * type its mode expects.
 */
package app.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.callback.ItemClickListener
import util.DateConverter
import app.lesson.CopyClickListener
import app.lesson.PackViewHolder
import app.lesson.RangeClickListener
import app.lessonlist.PackSelectListener
import app.notice.PackListener
import app.prefs.LessonTitleViews
import app.ui.holder.CallbackViewHolder
import app.click.ClickListener
import jp.calsazo.koremana.model.NoticeItemDTO
import jp.calsazo.koremana.model.GarraRaDTO
import jp.co.benesse.stlike.R

// viewType 0 lists notices, viewType 1 lists regular packs
class PackListAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Set once by the constructor; create, bind and setItems all branch on it, and the
     * per-position type RecyclerView passes in is not consulted.
     */
    private val viewType: Int
    private var listener: Any? = null
    /**
     * Entries are untyped here, but binding casts them to NoticeItemDTO in notice mode and
     * GarraRaDTO in pack mode, so any other element fails at bind time.
     */
    private var items: ArrayList<Any?> = arrayListOf()

    constructor(listener: PackListener) : super() {
        this.listener = listener
        this.viewType = 0
    }

    override fun onCreateViewHolder(parent: ViewGroup, type: Int): RecyclerView.ViewHolder {
        return if (viewType == 0) {
            val view: View = LayoutInflater.from(parent.context)
                .inflate(R.layout.layout__item_notice, parent, false)
            CallbackViewHolder(view, listener as ItemClickListener)
        } else {
            val view: View = LayoutInflater.from(parent.context)
                .inflate(R.layout.layout__item_regular_pack_public, parent, false)
            PackViewHolder(view)

        }

    }

    override fun getItemCount(): Int {
        when (viewType) {
            0 -> return items.size
        }
        return items.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (viewType == 0) {
            val viewHolder = holder as CallbackViewHolder
            val item = (items[position] as NoticeItemDTO)

            viewHolder.itemView.let {
                val tvTitle = it.findViewById<TextView>(R.id.textView_TitleNotice)
                val tvContent = it.findViewById<TextView>(R.id.textView_ContentNotice)
                val tvTime = it.findViewById<TextView>(R.id.textView_DateNotice)
                val background = it.findViewById<RelativeLayout>(R.id.background_Notice)
                val iconRead = it.findViewById<ImageView>(R.id.icon_read)
                // Only an isRead value of 1 counts as read; any other value gets the tinted
                // background and the visible unread icon.
                if (item.isRead == 1) {
                    background.setBackgroundResource(R.color.white)
                    iconRead.visibility = View.GONE
                } else {
                    background.setBackgroundResource(R.color.rgb_246_247_251)
                    iconRead.visibility = View.VISIBLE
                }
                tvTitle.text = item.getTitle()
                tvContent.text = item.getContent()
                // A notice without a send date throws here.
                val dateSend = item.getDateSend()!!
                // Parses the stored timestamp and keeps only year, month and day with kanji
                // separators, dropping the clock time.
                tvTime.text = DateConverter.convertDate(dateSend, "yyyy-MM-dd HH:mm:ss", "yyyy年MM月dd日")
            }

            viewHolder.itemView.setOnClickListener(ClickListener(viewHolder, 8, item))
        } else {
            val viewHolder = holder as PackViewHolder
            val item = items[position] as GarraRaDTO
            // Null until setListener runs; the value read here is captured by the copy and range
            // listeners, so rows bound earlier keep the null receiver until they are rebound.
            val listener = listener as PackSelectListener?

            viewHolder.itemView.let {
                it.findViewById<TextView>(R.id.tvTitlePack).text = item.title
                val time = item.startAt + " - " + item.endAt
                it.findViewById<TextView>(R.id.tvTimePack).text = time
                viewHolder.setClickListener(
                    it.findViewById<TextView>(R.id.tvCopy),
                    CopyClickListener(listener, item)
                )
                val list = item.rangeLesson
                val count = list.size
                // Recycled rows still hold the previous pack's titles, so the container is emptied
                // first; with an empty range it stays empty.
                it.findViewById<LinearLayout>(R.id.layoutRoot).removeAllViews()
                if (count > 0) {
                    // Two or more lessons show only the first and last entries joined by a
                    // separator; for a range of five lessons, the middle three are not drawn.
                    if (count > 1) {
                        LessonTitleViews.addTitlePairWithSeparator(
                            it.context, it.findViewById<LinearLayout>(R.id.layoutRoot),
                            list.first().categoryName, list.first().lessonName,
                            list.last().categoryName,
                            list.last().lessonName
                        )
                    } else {
                        LessonTitleViews.setCurriculumTitle(
                            it.context, it.findViewById<LinearLayout>(R.id.layoutRoot),
                            list.get(0).categoryName, list.get(0).lessonName
                        )
                    }
                }

                viewHolder.setClickListener(
                    it.findViewById<ImageView>(R.id.imgShowRange),
                    RangeClickListener(listener, item)
                )
            }
        }

    }

    /**
     * In notice mode the entries are copied into the existing list and a null argument throws. In
     * pack mode a null argument is ignored; otherwise the adapter keeps the passed list object
     * itself, so the caller's later edits appear on the next bind. Either way every row is
     * redrawn.
     */
    @Suppress("UNCHECKED_CAST")
    fun setItems(d: ArrayList<out Any>?) {
        when (viewType) {
            0 -> {
                items.clear()
                items.addAll(d!!)
                notifyDataSetChanged()
            }

            else -> {
                d?.let {
                    items = it as ArrayList<Any?>
                    notifyDataSetChanged()
                }
            }
        }
    }

    /**
     * Pack mode; setListener gives the copy/range taps their receiver.
     */
    constructor() : super() {
        this.viewType = 1
    }

    /**
     * Only replaces the field; rows already bound keep the listener captured at bind time until
     * they are bound again.
     */
    fun setListener(listener: app.lessonlist.PackSelectListener) { this.listener = listener }
}
