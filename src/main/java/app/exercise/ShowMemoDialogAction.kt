/*
 * Click action for the exercise close button: shows ConfirmLeaveDialog with the owning fragment as
 * listener when an activity exists, then posts a cleanup to the main looper whether or not the
 * dialog was shown.
 */
package app.exercise

import android.os.Bundle
import android.os.Handler
import android.os.Looper

class ShowMemoDialogAction
constructor(private val owner: ExerciseFragment3)
    : () -> Unit
{

    override fun invoke()
    {
        this.owner.activityOrNull()?.supportFragmentManager?.run {

            val dialog = ConfirmLeaveDialog().also {

                it.arguments = Bundle()

                it.listener = (this@ShowMemoDialogAction.owner)
            }

            dialog.show(this, ConfirmLeaveDialog::class.java.simpleName)
        }

        Handler(Looper.getMainLooper()).post(CleanupRunnable(this.owner, 2))
    }
}
