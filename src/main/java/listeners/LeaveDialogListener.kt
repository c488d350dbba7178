package listeners

/** Answer of a leave-exercise dialog: true = leave the exercise, false = stay. */
interface LeaveDialogListener {
    fun onDialogResult(leave: Boolean)
}
