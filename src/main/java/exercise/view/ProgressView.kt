package exercise.view

import listeners.LeaveDialogListener

/**
 * Implemented by exercise screens asked whether to leave: true leaves the exercise, false stays on it.
 */
interface ProgressView : LeaveDialogListener {
    fun setProgressVisible(visible: Boolean)

    override fun onDialogResult(leave: Boolean) = setProgressVisible(leave)
}
