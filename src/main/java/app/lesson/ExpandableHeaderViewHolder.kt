/*
 * Binds a collapsible section header: the numeric type picks the title text and left icon, showHis
 * appends a history suffix and swaps in the history icon, and the expand checkbox is set from
 * isExpand and wired to the callback. Views are looked up with findViewById on every bind rather
 * than cached in fields.
 */
package app.lesson

import android.annotation.SuppressLint
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.lessonlist.GarraRaCallback
import app.widget.ExpandCheckRunnable
import jp.co.benesse.stlike.R

@SuppressLint("ClickableViewAccessibility")
class ExpandableHeaderViewHolder(val root: View) : RecyclerView.ViewHolder(root) {
    fun bind(type: Int, callBack: GarraRaCallback, id: Int, showHis: Boolean, isExpand: Boolean) {
        val view = root
        val titleView = root.findViewById<TextView>(R.id.tvTitle)
        val checkBoxExpand = root.findViewById<CheckBox>(R.id.cbExpandable)
        val title = StringBuilder()
        title.append(
            when (type) {
                3 -> view.context.resources.getString(R.string.label_title_my)
                96 -> view.context.resources.getString(R.string.label_title_homework_curriculum)
                98 -> view.context.resources.getString(R.string.label_title_homework)
                2 -> view.context.resources.getString(R.string.label_title_ai)
                else -> view.context.resources.getString(R.string.label_title_history)
            }
        )
        if (showHis) {
            title.append("履歴")
        }
        titleView.text = title.toString()
        // In history mode the history icon replaces every type-specific icon.
        val resId = if (showHis) {
            R.drawable.icon_packhistroy
        } else {
            when (type) {
                3 -> R.drawable.icon_mypack
                96 -> R.drawable.icon_todo_blackboard
                98 -> R.drawable.icon_todo_homework
                2 -> R.drawable.icon_college
                else -> R.drawable.icon_home_work
            }
        }
        titleView.setCompoundDrawablesWithIntrinsicBounds(resId, 0, 0, 0)

        // The checkbox state goes through a posted ExpandCheckRunnable, so it runs on a later
        // UI-thread pass, after the listener below is attached; that listener gets callBack and
        // id.
        checkBoxExpand.post(ExpandCheckRunnable(2, checkBoxExpand, isExpand))
        checkBoxExpand.setOnCheckedChangeListener(CheckedChangeListener(callBack, id))
    }

    companion object {
        const val DEFAULT_VALUE = 0
    }
}
