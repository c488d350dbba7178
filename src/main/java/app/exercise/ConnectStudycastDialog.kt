package app.exercise

import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import app.click.ClickDispatcher
import app.click.ClickDispatcher2
import jp.co.benesse.stlike.R

/** Offers to open the study app so that exercise time is recorded there; "open" starts it, close dismisses. */
class ConnectStudycastDialog : DialogFragment() {
    companion object {
        const val DEFAULT_INDEX = 0
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        dialog?.requestWindowFeature(1)
        return inflater.inflate(R.layout.dialog__connect_studycast, container)
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.apply {
            setLayout(-1, -1)
            setBackgroundDrawable(ColorDrawable(0))
            attributes.windowAnimations = R.style.DialogAnimationVertical
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<TextView>(R.id.tvOpenStudycast).setOnClickListener(ClickDispatcher(3, this))
        view.findViewById<ImageView>(R.id.imgClose).setOnClickListener(ClickDispatcher2(7, this))
    }

    fun dismissInternal(allowStateLoss: Boolean, fromOnDismiss: Boolean) {
        if (allowStateLoss) dismissAllowingStateLoss() else dismiss()
    }
}
