/*
 * On confirm, sets finishStatus to 0 and finishes the host activity, with a slide-down exit
 * animation unless isFinishOnExit is set; cancel does nothing.
 */
package app.exercise

import app.prefs.ConfirmDialogListener
import jp.co.benesse.stlike.R

internal class LessonUnlearnCancelListener(private val activity: ExerciseFragment2) : ConfirmDialogListener {
  public override fun onConfirm() {
    this.activity.finishStatus = 0
    this.activity.requireActivity().finish()
    if (!this.activity.isFinishOnExit) {
      this.activity.requireActivity().overridePendingTransition(R.anim.activity_no_action, R.anim.activity_slide_down)
    }

  }

  public override fun onCancel() {
  }
}
