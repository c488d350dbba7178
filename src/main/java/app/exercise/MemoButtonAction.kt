/*
 * Click action for the memo button that opens the fragment's result dialog.
 */
package app.exercise

class MemoButtonAction (
    val fragment: ExerciseFragment5
) : Function0<Unit> {
    override fun invoke() {
        fragment.showResultDialog()
    }
}
