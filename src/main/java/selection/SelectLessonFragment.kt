/*
 * Inflates the policy agreement dialog and wires up its two buttons. Agree goes to a
 * ClickDispatcher built with code 19 and this fragment. Cancel calls the callback's onDismiss and
 * closes the dialog.
 */
package selection

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import app.click.ClickDispatcher
import app.lesson.LessonCallback
import jp.co.benesse.stlike.R

/** The terms-of-use agreement shown before a school account is linked; agreeing calls [callback]'s onConfirm. */
class SelectLessonFragment : DialogFragment() {
    var callback: LessonCallback? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.dialog__policy_agree, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Back presses and taps outside leave the dialog open, so the user has to choose one of
        // the two buttons.
        isCancelable = false
        view.findViewById<TextView>(R.id.btnAgreePolicy).setOnClickListener(ClickDispatcher(19, this))
        view.findViewById<TextView>(R.id.btnCancelPolicy).setOnClickListener {
            // callback is nullable; without one, the dialog still closes.
            callback?.onDismiss()
            dismiss()
        }
    }

    fun showDialog(fm: FragmentManager, tag: String?) = show(fm, tag)
}
