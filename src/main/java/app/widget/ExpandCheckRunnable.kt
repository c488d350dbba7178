package app.widget

import android.widget.CheckBox

/** Sets a section's expand box after its row is bound (kind 2: the pack-list section headers). */
class ExpandCheckRunnable(private val kind: Int, private val box: CheckBox, private val expanded: Boolean) : Runnable {
    override fun run() {
        if (box.isChecked != expanded) box.isChecked = expanded
        box.jumpDrawablesToCurrentState()
    }
}
