/*
 * Shows a full-screen, non-cancelable dialog with one of two actions, chosen by the boolean stored
 * under BUNDLE_DATA in its arguments. True shows the follow image button and a partly colored
 * message; false shows the logout text button and a plain message. onCreateView inflates the
 * layout, onStart sizes and styles the window, and onViewCreated wires the clicks and sets the
 * text.
 */
package app.home2

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import app.click.ClickDispatcher2
import app.prefs.ConfirmDialogListener
import jp.co.benesse.stlike.R

class ExpiredLineDialog : DialogFragment() {

        /**
         * Overwritten in onViewCreated whenever an arguments bundle exists, falling back to false
         * if the key is missing, so a direct assignment only counts when no arguments were set.
         */
        var showFollowButton= false

        var listener: ConfirmDialogListener? = null

        override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
        ): View? {
            // The no-title feature has to be requested before any content is added to the dialog
            // window, so it comes before inflating.
            dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
            return inflater.inflate(R.layout.dialog__expired_line, container)
        }

        override fun onDestroyView() {
            super.onDestroyView()
        }

        override fun onStart() {
            super.onStart()
            // requireDialog throws IllegalStateException when there is no dialog, so the null-safe
            // calls below only run with one.
            requireDialog()
            dialog?.apply {
                window?.apply {
                    setGravity(Gravity.CENTER)
                    setLayout(
                        WindowManager.LayoutParams.MATCH_PARENT,
                        WindowManager.LayoutParams.MATCH_PARENT
                    )
                    setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                    setWindowAnimations(R.style.AlertDialogAnimation)
                }
            }
            // Neither the back key nor an outside touch closes it, so dismissal has to come from
            // the click handlers wired in onViewCreated.
            dialog?.setCancelable(false)
            dialog?.setCanceledOnTouchOutside(false)


        }

        override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
            super.onViewCreated(view, savedInstanceState)
            arguments?.let { showFollowButton =  it.getBoolean("BUNDLE_DATA", false) }
            if(showFollowButton) {
                requireView().findViewById<ImageView>(R.id.btnFollowLine).apply {
                    this.visibility = View.VISIBLE
                    setOnClickListener(ExpiredLineClickListener(this@ExpiredLineDialog,0))
                }
            } else {
                requireView().findViewById<TextView>(R.id.btnLogout).apply {
                    this.visibility = View.VISIBLE
                    setOnClickListener(ClickDispatcher2(16,this@ExpiredLineDialog))
                }
            }
            // The background layout gets its own handler, with code 1 instead of the follow
            // button's 0.
            requireView().findViewById<LinearLayout>(R.id.background).setOnClickListener(ExpiredLineClickListener(this@ExpiredLineDialog,1))

            requireView().findViewById<TextView>(R.id.tvContentExpiredLine)
                .apply {
                    if(showFollowButton) {
                        val colorChangeText = resources.getString(R.string.content_expired_line)
                        val spannableString = SpannableString(colorChangeText)
                        val foregroundColorSpan = ForegroundColorSpan(
                            resources.getColor(
                                R.color.rgb_254_247_85,
                                null
                            )
                        )
                        // Colors the characters at indices 29 to 31 of content_expired_line; the
                        // string needs at least 32 characters or setSpan throws
                        // IndexOutOfBoundsException.
                        spannableString.setSpan(foregroundColorSpan, 29, 32, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                        text = spannableString
                    } else {
                        val colorChangeText = resources.getString(R.string.content_expired_line_2)
                        text = colorChangeText
                    }
                }
        }

    
    companion object {
        /** The result code the dialog's buttons report when nothing else is chosen. */
        const val DEFAULT_RESULT = 0
    }
}
