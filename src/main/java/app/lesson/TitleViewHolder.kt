/*
 * Binds a plain section title: the numeric type selects the label and left icon, and showHis adds
 * a history suffix and the history icon. It follows the expandable header's mapping but has no
 * checkbox.
 */
package app.lesson

import android.annotation.SuppressLint
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import jp.co.benesse.stlike.R

@SuppressLint("ClickableViewAccessibility")
class TitleViewHolder(val root: View) : RecyclerView.ViewHolder(root) {
    val titleView = root.findViewById<TextView>(R.id.tvTitle)
    fun bind(type: Int, showHis: Boolean) {
        // Unknown types fall back to the homework label, while the expandable header falls back to
        // history.
        val title =
                when (type) {
                    3 -> root.context.resources.getString(R.string.label_title_my)
                    96 -> root.context.resources.getString(R.string.label_title_homework_curriculum)
                    98 -> root.context.resources.getString(R.string.label_title_homework)
                    2 -> root.context.resources.getString(R.string.label_title_ai)
                    else -> root.context.resources.getString(R.string.label_title_homework)
                }
        titleView.text = if (showHis) title + "履歴" else title
        // History mode always uses the history icon; unknown types use the homework icon.
        val resId = if (showHis) R.drawable.icon_packhistroy
        else
                when (type) {
                    3 -> R.drawable.icon_mypack
                    96 -> R.drawable.icon_todo_blackboard
                    98 -> R.drawable.icon_todo_homework
                    2 -> R.drawable.icon_college
                    else -> R.drawable.icon_todo_homework
                }
        titleView.setCompoundDrawablesWithIntrinsicBounds(resId, 0, 0, 0)
    }
}
