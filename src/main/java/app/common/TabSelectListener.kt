package app.common

import android.view.View
import app.progress.SkillCallback

/** The skills/categories switch of the skill list: selects [selected], clears [other] and tells the callback (kind 3 skills = 0, kind 4 categories = 1). */
open class TabSelectListener(
    private val kind: Int, private val other: View, private val selected: View, private val callback: SkillCallback
) : View.OnClickListener {
    override fun onClick(v: View) {
        if (selected.isSelected) return
        selected.isSelected = true
        other.isSelected = false
        callback.onTabSelected(if (kind == 4) 1 else 0)
    }
}
