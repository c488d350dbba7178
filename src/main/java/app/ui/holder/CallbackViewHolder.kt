package app.ui.holder

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.callback.ItemClickListener

/** A list row that reports its taps to [listener]. */
class CallbackViewHolder(view: View, val listener: ItemClickListener?) : RecyclerView.ViewHolder(view)
