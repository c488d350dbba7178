package app.stickyheader

import androidx.recyclerview.widget.RecyclerView
import jp.calsazo.koremana.widget.MyRecyclerView

/** A sectioned list whose section title stays pinned on top (app.widget.RefreshHelper draws it). */
abstract class StickyHeaderAdapter<VH : RecyclerView.ViewHolder, HVH : RecyclerView.ViewHolder> : RecyclerView.Adapter<VH>() {
    /** The position of the header row of the section that [position] is in. */
    abstract fun getHeaderPosition(position: Int): Int

    /** Binds the pinned header for the header row at [pos]. */
    abstract fun updateStickyHeader(holder: HVH?, pos: Int)

    abstract fun onCreateHeaderViewHolder(parent: MyRecyclerView?): HVH
}
