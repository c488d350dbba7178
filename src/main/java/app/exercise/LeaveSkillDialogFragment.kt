/*
 * Shows a full-screen dialog asking the user to confirm leaving a skill, which back presses and
 * outside taps cannot dismiss. onCreateView inflates the layout with no title bar. onStart
 * stretches a transparent window over the screen and turns off cancelling. onViewCreated sets the
 * message text and attaches click listeners to the background, close, continue and leave views.
 */
package app.exercise

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import exercise.view.ProgressView
import jp.co.benesse.stlike.R

class LeaveSkillDialogFragment : DialogFragment() {
  @JvmField var listener: ProgressView? = null

  companion object {
    const val DEFAULT_ARG: Int = 0
  }

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
    // Feature 1 is Window.FEATURE_NO_TITLE, which must be requested before the content view is
    // set.
    this.getDialog()?.requestWindowFeature(1)
    return inflater.inflate(R.layout.dialog__confirm_leave_exercise_skill, container)
  }

  public override fun onDestroyView() {
    super.onDestroyView()
  }

  public override fun onStart() {
    super.onStart()
    // requireDialog throws if the fragment has no dialog, and its result is discarded, so the call
    // serves only as that check.
    this.requireDialog()
    val c0 = this.getDialog()
    if (c0 != null) {
      val window = c0.getWindow()
      if (window != null) {
        window.setGravity(Gravity.CENTER)
        // MATCH_PARENT on both axes with a transparent background lets the layout's own background
        // view cover the whole screen.
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)
        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        window.setWindowAnimations(R.style.DialogAnimationVertical)
      }
    }

    // With back press and outside taps disabled, the dialog stays until code dismisses it.
    this.getDialog()?.setCancelable(false)
    this.getDialog()?.setCanceledOnTouchOutside(false)
  }

  public override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    val contentView = this.requireView().findViewById<TextView>(R.id.tvContentLeave)
    val content = this.getResources().getString(R.string.text_content_leave_skill)
    contentView.setText(content)
    val background = this.requireView().findViewById<LinearLayout>(R.id.background)
    // Each listener gets this fragment and a code, 0 or 1, so the same two listener classes pair
    // the background with continue and close with leave.
    background.setOnClickListener(FragmentClickListener(this, 0))
    val closeButton = this.requireView().findViewById<ImageView>(R.id.imgClose)
    closeButton.setOnClickListener(FragmentNextClickListener(this, 0))
    val continueButton = this.requireView().findViewById<TextView>(R.id.tvContinue)
    continueButton.setOnClickListener(FragmentClickListener(this, 1))
    val leaveButton = this.requireView().findViewById<TextView>(R.id.tvLeave)
    leaveButton.setOnClickListener(FragmentNextClickListener(this, 1))
  }

  /**
   * dismiss throws if the host's state is already saved, while dismissAllowingStateLoss does not,
   * so callers pick one through allowStateLoss.
   */
  fun dismissInternal(allowStateLoss: Boolean, fromOnDismiss: Boolean) {
    if (allowStateLoss) dismissAllowingStateLoss() else dismiss()
  }
}
