/*
 * Wraps a row view as a ViewHolder and exposes it as view.
 */
package app.lesson

import android.view.View
import androidx.recyclerview.widget.RecyclerView

class BaseViewHolder2(val view: View): RecyclerView.ViewHolder(view)
