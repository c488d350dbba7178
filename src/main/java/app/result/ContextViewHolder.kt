package app.result

import android.content.Context
import android.view.View

import androidx.recyclerview.widget.RecyclerView

/**
 * Keeps a Context next to the row view and adds no binding logic of its own.
 */
class ContextViewHolder(
    val context: Context,
    val view: View
) : RecyclerView.ViewHolder(view) {

}
