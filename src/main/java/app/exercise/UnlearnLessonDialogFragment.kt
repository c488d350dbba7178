/*
 * Shows a full-screen dialog listing the lesson names passed in its arguments under "BUNDLE_DATA",
 * which back presses and outside taps cannot dismiss. onCreateView inflates the layout with no
 * title bar. onStart stretches a transparent window and turns off cancelling. onViewCreated reads
 * the names, adds one styled text row per name to layoutLessonUnlearn, and then attaches click
 * dispatchers to the continue and try buttons.
 */
package app.exercise

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import callbacks.ActivityCallbacks
import app.click.ClickDispatcher
import app.click.ClickDispatcher2
import jp.co.benesse.stlike.R

class UnlearnLessonDialogFragment : DialogFragment() {
  /**
   * Replaced from the arguments in onViewCreated whenever arguments exist; if it ends up null, no
   * rows are added.
   */
  var lessons: ArrayList<String>? = null
  @JvmField var listener: ActivityCallbacks? = null

  companion object {
    const val DEFAULT_ARG: Int = 0
  }

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
    // Feature 1 is Window.FEATURE_NO_TITLE.
    this.getDialog()?.requestWindowFeature(1)
    return inflater.inflate(R.layout.dialog__notice_unlearn_lesson, container)
  }

  public override fun onDestroyView() {
    super.onDestroyView()
  }

  public override fun onStart() {
    super.onStart()
    // Serves only as a check, since requireDialog throws when the fragment has no dialog.
    this.requireDialog()
    val c0 = this.getDialog()
    if (c0 != null) {
      val window = c0.getWindow()
      if (window != null) {
        window.setGravity(Gravity.CENTER)
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)
        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        window.setWindowAnimations(R.style.DialogAnimationVertical)
      }
    }

    // With cancelling disabled, the dialog stays until code dismisses it.
    this.getDialog()?.setCancelable(false)
    this.getDialog()?.setCanceledOnTouchOutside(false)
  }

  public override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    val arguments = this.getArguments()
    if (arguments != null) {
      // getStringArrayList returns null when the key is missing, which clears any list set
      // earlier.
      this.lessons = arguments.getStringArrayList("BUNDLE_DATA")
    }
    val lessonList = this.lessons
    if (lessonList != null) {
      for (lesson in lessonList) {
        // Rows are appended in list order, so three names give three TextViews in the container.
        val lessonLayout: LinearLayout = this.requireView().findViewById(R.id.layoutLessonUnlearn)
        val context = this.getContext()
        val textView = TextView(context)
        if (context != null) {
          // -2 is WRAP_CONTENT on both axes, and names longer than two lines end in an ellipsis.
          textView.setLayoutParams(LinearLayout.LayoutParams(-2, -2))
          textView.setText(lesson)
          // setTextSize(float) uses sp units.
          textView.setTextSize(16.0.toFloat())
          textView.setMaxLines(2)
          textView.setEllipsize(TextUtils.TruncateAt.END)
          textView.setTextColor(context.getResources().getColor(R.color.rgb_26_199_241, null))
          // Style 1 is Typeface.BOLD, applied on top of the current typeface.
          textView.setTypeface(textView.getTypeface(), 1)
        }

        lessonLayout.addView(textView as View)
      }
    }

    val continueButton = this.requireView().findViewById<TextView>(R.id.tvContinue)
    // Each button gets a dispatcher holding a numeric code, 5 for continue and 8 for try, plus
    // this fragment.
    continueButton.setOnClickListener(ClickDispatcher(5, this))
    val tryButton = this.requireView().findViewById<TextView>(R.id.tvTry)
    tryButton.setOnClickListener(ClickDispatcher2(8, this))
  }

  /**
   * dismiss throws once the host's state is saved, so allowStateLoss selects
   * dismissAllowingStateLoss for that case.
   */
  fun dismissInternal(allowStateLoss: Boolean, fromOnDismiss: Boolean) {
    if (allowStateLoss) dismissAllowingStateLoss() else dismiss()
  }
}
