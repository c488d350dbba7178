/*
 * Function value that opens the fragment's exit dialog with a PopupSubmitRunnable built with code
 * 2.
 */
package app.exercise

internal class ShowExitDialogAction(private val owner: ExerciseFragment) : Function0<Unit> {
  override fun invoke() {
    owner.showExitDialog(PopupSubmitRunnable(owner, 2))
  }
}
