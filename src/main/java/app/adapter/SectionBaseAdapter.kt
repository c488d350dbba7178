package app.adapter

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import jp.calsazo.koremana.widget.MyRecyclerView

/** A sectioned list whose section title stays pinned on top (app.widget.RefreshHelper draws it); rows are made for the RecyclerView they go in. */
abstract class SectionBaseAdapter<VH : RecyclerView.ViewHolder, HVH : RecyclerView.ViewHolder> : RecyclerView.Adapter<VH>() {
    abstract fun onCreateViewHolder(viewType: Int, parent: RecyclerView): VH

    final override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH = onCreateViewHolder(viewType, parent as RecyclerView)

    /** The position of the header row of the section that [position] is in. */
    abstract fun getSectionId(position: Int): Int

    abstract fun updateHeader(holder: HVH?, position: Int)

    abstract fun createHeaderHolder(view: MyRecyclerView?): HVH?

    fun createHolder(viewType: Int, parent: RecyclerView): VH = onCreateViewHolder(viewType, parent)

    /** Redraws every row and the pinned header after the sections changed. */
    fun refreshItems() = notifyDataSetChanged()
}
