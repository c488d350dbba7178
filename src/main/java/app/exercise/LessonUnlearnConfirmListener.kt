/*
 * On confirm, shows the fragment's progress indicator; cancel does nothing.
 */
package app.exercise

import app.prefs.ConfirmDialogListener

internal class LessonUnlearnConfirmListener(private val activity: ExerciseFragment2) : ConfirmDialogListener {
  public override fun onConfirm() {
    this.activity.setProgressVisible(true)
  }

  public override fun onCancel() {
  }
}
