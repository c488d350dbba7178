/*
 * Wraps a row view as a ViewHolder with no binding of its own.
 */
package app.lesson

import android.view.View
import androidx.recyclerview.widget.RecyclerView

class RootViewHolder(val root: View) : RecyclerView.ViewHolder(root)
