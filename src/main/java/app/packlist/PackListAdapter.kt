/*
 * Shows a flat list of Section rows in a sectioned RecyclerView, with a sticky header supplied
 * through SectionBaseAdapter. Each row's view type is read from its listPacks.type. That one
 * number picks the layout in onCreateViewHolder and the bind call in onBindViewHolder. Data must
 * be replaced through updateSections. It stamps each row with the index of its nearest preceding
 * ListPacksHeader, which getSectionId later returns, and then clears the header cache and calls
 * refreshItems. The floating header is built with view type 100, and updateHeader rebinds it only
 * when the header position changes.
 */
package app.packlist

import android.view.LayoutInflater
import androidx.recyclerview.widget.RecyclerView
import app.lesson.ExpandableHeaderViewHolder
import app.lesson.PackEmptyViewHolder
import app.lesson.PackViewHolder2
import app.lesson.TitleViewHolder
import app.lessonlist.GarraRaCallback
import app.lesson.LessonCallback
import app.adapter.SectionBaseAdapter
import jp.calsazo.koremana.model.ListPacksHeader
import jp.calsazo.koremana.model.Section
import jp.calsazo.koremana.widget.MyRecyclerView
import jp.co.benesse.stlike.R

class PackListAdapter(
    private val callback: GarraRaCallback,
    private val callbackStream: LessonCallback
) : SectionBaseAdapter<RecyclerView.ViewHolder, RecyclerView.ViewHolder>() {

    /**
     * Assigning this directly skips the section numbering and the refresh, so getSectionId would
     * return stale values; use updateSections instead.
     */
    var sections: ArrayList<Section> = arrayListOf()

    override fun getItemCount(): Int {
        return sections.size
    }

    /**
     * Several types share a layout: 94 and 97 use the empty row, 95 and 99 the pack row, and 96
     * and 98 the title row. Any unknown type falls back to the empty row.
     */
    override fun onCreateViewHolder(viewType: Int, parent: RecyclerView): RecyclerView.ViewHolder {
        return when (viewType) {
            94 -> PackEmptyViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.layout__item_pack_empty, parent, false))
            95 -> PackViewHolder2(LayoutInflater.from(parent.context).inflate(R.layout.layout__item_juku_pack, parent, false))
            96 -> ExpandableHeaderViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.layout__item_title_pack, parent, false))
            97 -> PackEmptyViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.layout__item_pack_empty, parent, false))
            98 -> ExpandableHeaderViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.layout__item_title_pack, parent, false))
            99 -> PackViewHolder2(LayoutInflater.from(parent.context).inflate(R.layout.layout__item_juku_pack, parent, false))
            100 -> TitleViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.layout__item_title_section, parent, false))
            else -> PackEmptyViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.layout__item_pack_empty, parent, false))
        }
    }

    /**
     * Type 100 has no branch here because it is bound through updateHeader. Rows of any type not
     * listed are left unbound.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (getItemViewType(position)) {
            // Types 94 and 97 differ only in the flag passed to the empty holder: true here, false
            // for 97.
            94 -> {
                (holder as PackEmptyViewHolder).bind(sections[position].listPacks, true)
            }
            // Unlike type 99, this passes callbackStream and isSolved = true; type 99 passes null
            // and false.
            95 -> {
                val listPacks = sections[position].listPacks
                (holder as PackViewHolder2).bind(
                    listPacks.homeWorkPack,
                    callback,
                    callbackStream, listPacks.tokenAi, listPacks, isShowText = true, isSolved = true
                )
            }
            // The expandable flag is true only when listPacks is present and isExpandable is true.
            96 -> {
                (holder as ExpandableHeaderViewHolder).bind(
                    getItemViewType(position), callback, position, false, sections[position].listPacks?.isExpandable == true
                )
            }
            97 -> {
                (holder as PackEmptyViewHolder).bind(sections[position].listPacks, false)
            }
            98 -> {
                (holder as ExpandableHeaderViewHolder).bind(
                    getItemViewType(position), callback, position, false, sections[position].listPacks?.isExpandable == true
                )
            }
            99 -> {
                val listPacks = sections[position].listPacks
                (holder as PackViewHolder2).bind(
                    listPacks.homeWorkPack,
                    callback,
                    null, listPacks.tokenAi, listPacks, isShowText = true, isSolved = false
                )
            }
        }
    }

    /**
     * Returns the header index that updateSections wrote, e.g. 3 for any row after the header at
     * position 3.
     */
    override fun getSectionId(position: Int): Int {
        return sections[position].listPacks.section
    }

    override fun getItemViewType(position: Int): Int {
        return sections[position].listPacks.type
    }

    /**
     * Position last bound into the sticky header. A value of -1 means none, so the next
     * updateHeader always binds.
     */
    private var lastPosition = -1

    /**
     * Skips the rebind while the header position is unchanged. A holder that is not a
     * TitleViewHolder is ignored.
     */
    override fun updateHeader(holder: RecyclerView.ViewHolder?, position: Int) {
        if (lastPosition != position) {
            lastPosition = position
            (holder as? TitleViewHolder)?.bind(getItemViewType(position), false)
        }
    }

    override fun createHeaderHolder(view: MyRecyclerView?): RecyclerView.ViewHolder? {
        // Through onCreateViewHolder, type 100 yields a TitleViewHolder; a null view throws here.
        return createHolder(100, view!!)
    }

    /**
     * The list passed in is kept as is, and its items are mutated. Example: rows [Header, A, B,
     * Header, C] get sections 0, 0, 0, 3, 3. Rows before the first header get 0.
     */
    fun updateSections(dataSet: ArrayList<Section>) {
        sections = dataSet
        // Each item stores the position of the header it belongs to
        var lastState = 0
        for (i in 0 until sections.size) {
            if (sections[i] is ListPacksHeader) {
                sections[i].listPacks.section = i
                lastState = i
            } else {
                sections[i].listPacks.section = lastState
            }
        }
        // Reset so that the header rebinds after new data, even at the same position.
        lastPosition = -1
        this.refreshItems()
    }

}
