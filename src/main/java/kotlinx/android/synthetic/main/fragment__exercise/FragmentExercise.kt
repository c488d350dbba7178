/*
 * Gives each Fragment typed getters for views of the exercise layout. Each call runs findViewById
 * on the fragment's view again, and every getter except btnMemo throws when that view does not
 * exist yet or has been destroyed.
 */
package kotlinx.android.synthetic.main.fragment__exercise

import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.fragment.app.Fragment
import jp.co.benesse.stlike.R

// Views of layout fragment__exercise, as the Kotlin synthetic import names them.
val Fragment.scToolbarExercise: RelativeLayout get() = requireView().findViewById(R.id.scToolbarExercise)
/**
 * Reads view directly instead of through requireView, so it returns null rather than throwing when
 * the fragment has no view.
 */
val Fragment.btnMemo: ImageView? get() = view?.findViewById(R.id.btnMemo)
val Fragment.layoutWebView: FrameLayout get() = requireView().findViewById(R.id.layoutWebView)
val Fragment.customView_frame: FrameLayout get() = requireView().findViewById(R.id.customView_frame)
val Fragment.layoutButtonSubmit: LinearLayout get() = requireView().findViewById(R.id.layoutButtonSubmit)
