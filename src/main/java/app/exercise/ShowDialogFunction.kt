/*
 * Close-button action that shows ConfirmLeaveDialog with the exercise fragment as its presenter.
 * It then posts SubmitButtonRunnable code 1 to the main looper, even when no fragment manager is
 * available.
 */
package app.exercise

import android.os.Bundle
import android.os.Handler
import android.os.Looper

class ShowDialogFunction  (
    val fragment: ExerciseFragment5
) : Function0<Unit> {
    override fun invoke() {
        fragment.activity()?.supportFragmentManager?.let {
            ConfirmLeaveDialog().also { frCon ->
                frCon.arguments = Bundle()
                frCon.presenter = fragment
                frCon.show(it, ConfirmLeaveDialog::class.java.simpleName)
            };
        }

        var color = Looper.getMainLooper();
        var submit_Button = SubmitButtonRunnable(fragment, 1)
        Handler(color).post(submit_Button)

    }
}
