// Synthetic view properties of layout__item_regular_pack (findViewById behind each).
package kotlinx.android.synthetic.main.layout__item_regular_pack.view

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import jp.calsazo.koremana.view.CustomProgressBar
import jp.co.benesse.stlike.R

/**
 * Each getter searches the receiver and its descendants with findViewById on every access; a
 * missing id gives null, and returning that through a non-null type fails with an exception.
 */
val View.vSpace: View get() = findViewById(R.id.vSpace)
val View.layoutRoot: LinearLayout get() = findViewById(R.id.layoutRoot)
val View.tvTitlePack: TextView get() = findViewById(R.id.tvTitlePack)
val View.tvTimePack: TextView get() = findViewById(R.id.tvTimePack)
val View.imgShowRange: ImageView get() = findViewById(R.id.imgShowRange)
val View.imgEdit: ImageView get() = findViewById(R.id.imgEdit)
val View.tvTotalRanking: TextView get() = findViewById(R.id.tvTotalRanking)
/**
 * Typed as the app's CustomProgressBar, so the view with this id must be of that class or the cast
 * fails at the call site.
 */
val View.layoutLoadedGoal: CustomProgressBar get() = findViewById(R.id.layoutLoadedGoal)
val View.aiProcess: LinearLayout get() = findViewById(R.id.aiProcess)
val View.tvAiProcess: TextView get() = findViewById(R.id.tvAiProcess)
val View.aiProcessed: LinearLayout get() = findViewById(R.id.aiProcessed)
val View.nextExercise: LinearLayout get() = findViewById(R.id.nextExercise)
val View.tvNextExercise: TextView get() = findViewById(R.id.tvNextExercise)
val View.incorrectExercise: LinearLayout get() = findViewById(R.id.incorrectExercise)
val View.tvIncorrectExercise: TextView get() = findViewById(R.id.tvIncorrectExercise)
val View.tvCheck: TextView get() = findViewById(R.id.tvCheck)
val View.tvInput: TextView get() = findViewById(R.id.tvInput)
/**
 * Typed as a plain View, so callers get only View members such as visibility.
 */
val View.footer: View get() = findViewById(R.id.footer)
