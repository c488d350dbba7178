package app.common

import android.view.View
import app.progress.SkillCallback

/** The categories tab of the skill list (kind 4); the same switch as TabSelectListener. */
class ExerciseClickListener(kind: Int, other: View, selected: View, callback: SkillCallback) :
    TabSelectListener(kind, other, selected, callback)
