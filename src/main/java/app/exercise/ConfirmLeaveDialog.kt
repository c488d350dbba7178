package app.exercise

import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import app.click.ClickDispatcher
import exercise.view.ProgressView
import jp.co.benesse.stlike.R
import listeners.LeaveDialogListener

/** Asks whether to leave an exercise; "continue" and the close button stay, "leave" leaves. */
class ConfirmLeaveDialog : DialogFragment() {
    @JvmField var presenter: ProgressView? = null
    @JvmField var listener: LeaveDialogListener? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        dialog?.requestWindowFeature(1)
        return inflater.inflate(R.layout.dialog__confirm_leave_exercise_skill, container)
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.apply {
            setLayout(-1, -1)
            setBackgroundDrawable(ColorDrawable(0))
            attributes.windowAnimations = R.style.DialogAnimationVertical
        }
        dialog?.setCancelable(false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (listener == null) listener = presenter
        if (presenter == null) presenter = listener as? ProgressView
        view.findViewById<LinearLayout>(R.id.background).setOnClickListener(ClickDispatcher(4, this))
        view.findViewById<ImageView>(R.id.imgClose).setOnClickListener(ClickDispatcher(4, this))
        view.findViewById<TextView>(R.id.tvContinue).setOnClickListener(LessonClickListener(this, 0))
        view.findViewById<TextView>(R.id.tvLeave).setOnClickListener(LessonClickListener(this, 1))
    }

    fun dismissInternal(allowStateLoss: Boolean, fromOnDismiss: Boolean) {
        if (allowStateLoss) dismissAllowingStateLoss() else dismiss()
    }
}
