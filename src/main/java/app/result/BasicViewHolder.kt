package app.result

import android.view.View

import androidx.recyclerview.widget.RecyclerView

/**
 * Holds a row view for a RecyclerView and adds no binding logic.
 */
class BasicViewHolder(val view: View): RecyclerView.ViewHolder(view) {

}
