/*
 * Wraps a spacer row view; it has no binding and only exposes root.
 */
package app.lesson

import android.annotation.SuppressLint
import android.view.View
import androidx.recyclerview.widget.RecyclerView

@SuppressLint("ClickableViewAccessibility")
class SpacerViewHolder(val root: View) : RecyclerView.ViewHolder(root)
