package app.lesson

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import jp.calsazo.koremana.model.ListPacks
import jp.co.benesse.stlike.R

/** The root-view holder under the name the range list uses. */
typealias BaseViewHolder = RootViewHolder

/** A pack-list row holder giving its row as [view]. */
open class ViewRowHolder(val view: View) : RecyclerView.ViewHolder(view) {
    fun bindClick(target: View, listener: View.OnClickListener) = target.setOnClickListener(listener)
}

/** An AI pack row; [formatCount] writes ranks and head counts with thousands separators. */
class CountLabelHolder(view: View) : ViewRowHolder(view) {
    companion object {
        @JvmStatic fun formatCount(count: Int): String = String.format("%,d", count)
    }
}

/** My-pack row. */
class PackViewHolder3(view: View) : ViewRowHolder(view)
/** "Register a pack" row. */
class ToggleViewHolder(view: View) : ViewRowHolder(view)
/** "No packs yet" row of the my-pack section. */
class RowViewHolder(view: View) : ViewRowHolder(view)
/** "Could not load" row with a retry button. */
class ChoiceViewHolder(view: View) : ViewRowHolder(view)
/** "No regular tests yet" row. */
class EmptyPackViewHolder(view: View) : ViewRowHolder(view)
/** A regular-test row. */
class RangeItemHolder(view: View) : ViewRowHolder(view)
/** A subject row of the lesson-range chooser. */
class SubjectViewHolder(view: View) : ViewRowHolder(view)

/** A public regular-test row: copy and show-range buttons. */
class PackViewHolder(view: View) : ViewRowHolder(view) {
    fun setClickListener(target: View, listener: View.OnClickListener) = bindClick(target, listener)
}

/** "No AI packs" row: its text and bottom space differ in the history list. */
class PackEmptyViewHolder(view: View) : ViewRowHolder(view) {
    val footer: View = view.findViewById(R.id.footer)
    val textView: TextView = view.findViewById(R.id.tvEmpty)

    fun bind(listPacks: ListPacks?, isHistory: Boolean) {
        textView.setText(if (isHistory) R.string.label_empty_ai_pack_main_his else R.string.label_empty_ai_pack_main)
        footer.visibility = if (isHistory) View.GONE else View.VISIBLE
        itemView.visibility = if (listPacks?.isExpandable != false) View.VISIBLE else View.GONE
    }
}
