package app.homework

import android.view.View
import app.base.BaseExerciseFragment

/** A throttled click handler that gets the clicked view. */
abstract class ClickAction {
    abstract fun click(v: View)
}

fun BaseExerciseFragment.setOnClickAction(view: View, action: ClickAction) = setOnClickAction(view) { action.click(view) }
