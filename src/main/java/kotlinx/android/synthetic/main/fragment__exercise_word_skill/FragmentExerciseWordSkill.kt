/*
 * Adds Fragment getters for views of the word-skill exercise layout. Each getter looks its view up
 * through requireView on every access, so it throws whenever the fragment has no view.
 */
package kotlinx.android.synthetic.main.fragment__exercise_word_skill

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import jp.co.benesse.stlike.R

// Views of layout fragment__exercise_word_skill, as the Kotlin synthetic import names them.
val Fragment.viewHeader: View get() = requireView().findViewById(R.id.viewHeader)
val Fragment.btnNextWord: TextView get() = requireView().findViewById(R.id.btnNextWord)
val Fragment.layoutWebView: FrameLayout get() = requireView().findViewById(R.id.layoutWebView)
val Fragment.customView_frame: FrameLayout get() = requireView().findViewById(R.id.customView_frame)
val Fragment.btnCLose: ImageView get() = requireView().findViewById(R.id.btnCLose)
