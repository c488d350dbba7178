/*
 * A full-screen dialog that back presses and outside touches cannot cancel. The presenter and
 * listener fields fill each other in, so a caller may set either one before showing it. The
 * background and close button share one dispatcher; continue and leave get their own click
 * listeners.
 */
package app.exercise

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.click.ClickDispatcher
import dialogs.FullScreenDialog
import exercise.view.ProgressView
import jp.co.benesse.stlike.R
import listeners.LeaveDialogListener

/** Asks whether to leave an exercise; "continue" and the close button stay, "leave" leaves. */
class ConfirmLeaveDialog : FullScreenDialog(R.layout.dialog__confirm_leave_exercise_skill) {
    @JvmField var presenter: ProgressView? = null
    @JvmField var listener: LeaveDialogListener? = null

    override fun onStart() {
        super.onStart()
        // Set after super.onStart, once the dialog exists.
        dialog?.setCancelable(false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // If only one field was set, the other is copied from it; copying from the listener side
        // gives a presenter only when that object is also a ProgressView.
        if (listener == null) listener = presenter
        if (presenter == null) presenter = listener as? ProgressView
        view.findViewById<LinearLayout>(R.id.background).setOnClickListener(ClickDispatcher(4, this))
        view.findViewById<ImageView>(R.id.imgClose).setOnClickListener(ClickDispatcher(4, this))
        view.findViewById<TextView>(R.id.tvContinue).setOnClickListener(LessonClickListener(this, 0))
        view.findViewById<TextView>(R.id.tvLeave).setOnClickListener(LessonClickListener(this, 1))
    }
}
