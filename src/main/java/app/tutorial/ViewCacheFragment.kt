package app.tutorial

import app.action.ActionListener
import app.base.BaseExerciseFragment

/**
 * content is the ActionListener handed on to each following tutorial screen.
 */
open class ViewCacheFragment(layoutId: Int) : BaseExerciseFragment(layoutId) {
    var content: ActionListener? = null
}
