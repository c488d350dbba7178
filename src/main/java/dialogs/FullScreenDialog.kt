/*
 * Subclass DialogFragments supply only a layout. The window is set up in two steps: the title is
 * dropped in onCreateView, and size, background and animation are set in onStart once the window
 * exists.
 */
package dialogs

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.fragment.app.DialogFragment
import jp.co.benesse.stlike.R

/** A dialog that its layout [layoutId] draws over the whole screen: no title, a clear window, sliding in if [slides]. */
open class FullScreenDialog(private val layoutId: Int, private val slides: Boolean = true) : DialogFragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Feature 1 is no title; it has to be requested before the dialog's content view is set.
        dialog?.requestWindowFeature(1)
        return inflater.inflate(layoutId, container)
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.apply {
            setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)
            // A transparent window background leaves all drawing to the layout.
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            if (slides) setWindowAnimations(R.style.DialogAnimationVertical)
        }
    }

    fun dismissInternal(allowStateLoss: Boolean, fromOnDismiss: Boolean) {
        if (allowStateLoss) dismissAllowingStateLoss() else dismiss()
    }
}
