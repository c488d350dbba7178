/*
 * Works like a sectioned pack list with a sticky header, and rows may be null. A null row reports
 * type 97 and is drawn as an empty row. A type-102 row shows a four-button radio group. The
 * mutable selectedSubject, 0 to 3, is pushed into the radios on each bind. The user's choice is
 * written back to it before being forwarded to the optional listener, so a rebound row shows the
 * latest choice. Pack rows bind with isShowText = false. Sections are renumbered through
 * updateSections, as in the plain list, but null rows are skipped.
 */
package app.packlist

import android.view.LayoutInflater
import androidx.recyclerview.widget.RecyclerView
import app.lesson.ExpandableHeaderViewHolder
import app.lesson.PackViewHolder2
import app.lesson.TitleViewHolder
import app.lessonlist.GarraRaCallback
import app.lesson.LessonCallback
import app.adapter.SectionBaseAdapter
import jp.calsazo.koremana.model.ListPacksHeader
import jp.calsazo.koremana.model.Section
import jp.calsazo.koremana.widget.MyRecyclerView
import jp.co.benesse.stlike.R
import app.holder.ContentView
import app.meltavex.EmptyViewHolder
import app.subject.OnSubjectSelectedListener

/**
 * selectedSubject values 0 to 3 check one radio button; any other value clears the group.
 */
class SubjectPackListAdapter(
    private val callback: GarraRaCallback,
    private val callbackStream: LessonCallback,
    private val listener: OnSubjectSelectedListener?,
    var selectedSubject: Int
) : SectionBaseAdapter<RecyclerView.ViewHolder, RecyclerView.ViewHolder>() {
    var sections: ArrayList<Section?>  = arrayListOf()

    override fun getItemCount(): Int {
        return sections.size
    }
    /**
     * There is no case for type 94, so it falls to the else branch and gets the empty row.
     */
    override fun onCreateViewHolder(viewType: Int, parent: RecyclerView): RecyclerView.ViewHolder {
        return when (viewType) {
            // Subject selector header
            102 -> ContentView(LayoutInflater.from(parent.context).inflate(R.layout.header_select_subject, parent, false))
            95 -> PackViewHolder2(LayoutInflater.from(parent.context).inflate(R.layout.layout__item_juku_pack, parent, false))
            96 -> ExpandableHeaderViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.layout__item_title_pack, parent, false))
            97 -> EmptyViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.layout__item_juku_empty, parent, false))
            98 -> ExpandableHeaderViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.layout__item_title_pack, parent, false))
            99 -> PackViewHolder2(LayoutInflater.from(parent.context).inflate(R.layout.layout__item_juku_pack, parent, false))
            100 -> TitleViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.layout__item_title_section, parent, false))
            else -> EmptyViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.layout__item_juku_empty, parent, false))
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (getItemViewType(position)) {
            // A null row never reaches this branch, since getItemViewType returns 97 for null, so
            // the `!!` on the row holds here and for type 99.
            95 -> {
                val listPacks = sections[position]!!.listPacks
                (holder as PackViewHolder2).bind(
                    listPacks.homeWorkPack,
                    callback,
                    callbackStream, listPacks.tokenAi, listPacks, isShowText = false, isSolved = true
                )
            }
            96 -> {
                (holder as ExpandableHeaderViewHolder).bind(
                    getItemViewType(position),
                    callback,
                    position,
                    false, sections[position]?.listPacks?.isExpandable == true
                )
            }
            // Bound with null and false whatever the row holds, so null rows and real rows of type
            // 97 look the same.
            97 -> {
                (holder as EmptyViewHolder).bind(null, false)
            }
            98 -> {
                (holder as ExpandableHeaderViewHolder).bind(
                    getItemViewType(position),
                    callback,
                    position,
                    false, sections[position]?.listPacks?.isExpandable == true
                )
            }
            99 -> {
                val listPacks = sections[position]!!.listPacks
                (holder as PackViewHolder2).bind(
                    listPacks.homeWorkPack,
                    callback,
                    null, listPacks.tokenAi, listPacks, isShowText = false, isSolved = false
                )
            }
            102 -> {
                // Updates selectedSubject before forwarding, so a later rebind of this row
                // restores the user's choice rather than the old one.
                val colorVoice: OnSubjectSelectedListener = object : OnSubjectSelectedListener {
                    override fun onSelected(subject: Int) {
                        selectedSubject = subject
                        listener?.onSelected(subject)
                    }
                }
                (holder as ContentView).radioGroup.setOnCheckedChangeListener(null)
                when(selectedSubject){
                    0 -> holder.radioAll.isChecked = true
                    1 -> holder.radioFirst.isChecked = true
                    2 -> holder.radioSecond.isChecked = true
                    3 -> holder.radioThird.isChecked = true
                    else -> holder.radioGroup.clearCheck()
                }
                // Maps the checked id back to 0 to 3. Any other id maps to 0, the same as the
                // first button.
                holder.radioGroup.setOnCheckedChangeListener { group, checkedId -> colorVoice.onSelected(when (checkedId) {
                    R.id.radio_all -> 0
                    R.id.radio_first -> 1
                    R.id.radio_second -> 2
                    R.id.radio_third -> 3
                    else -> 0
                })}
            }
        }
    }

    override fun getSectionId(position: Int): Int {
        // A null row has no section and returns -1.
        return sections[position]?.listPacks?.section?: -1
    }

    override fun getItemViewType(position: Int): Int {
        // A null section is shown as an empty row
        return if (sections[position] == null) 97 else sections[position]!!.listPacks.type
    }

    /**
     * Position last bound into the sticky header; -1 forces the next bind.
     */
    private var lastPosition = -1

    /**
     * Rebinds only when the position changes; a holder of another class is ignored.
     */
    override fun updateHeader(holder: RecyclerView.ViewHolder?, position: Int) {
        if (lastPosition != position) {
            lastPosition = position
            (holder as? TitleViewHolder)?.bind(getItemViewType(position), false)
        }
    }

    override fun createHeaderHolder(view: MyRecyclerView?): RecyclerView.ViewHolder? {
        // Type 100 yields a TitleViewHolder here; a null view throws.
        return createHolder(100, view!!)
    }

    /**
     * Null rows are skipped and do not move the current header, e.g. [Header, null, A] gives A
     * section 0 and leaves the null row at -1.
     */
    fun updateSections(dataSet: ArrayList<Section?>) {
        sections = dataSet
        // Each item stores the position of the header it belongs to
        var lastState = 0
        for (i in 0 until sections.size) {
            if (sections[i] is ListPacksHeader) {
                sections[i]!!.listPacks.section = i
                lastState = i
            } else if (sections[i] != null) {
                sections[i]!!.listPacks.section = lastState

            }
        }
        // Cleared so that the header rebinds for the new data.
        lastPosition = -1
        this.refreshItems()
    }

}
