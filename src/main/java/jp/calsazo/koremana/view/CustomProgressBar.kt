/*
 * Inflates a goal progress view; updateProgress draws a current score against a goal on a 0–100
 * scale. A goal of 0 shows an empty state, with a loading image or a not-diagnosed label;
 * otherwise it fills the bar, goal marker, labels and a reached state, with a medal at exactly
 * 100. Caught exceptions are printed, leaving views partly updated.
 */
package jp.calsazo.koremana.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import app.prefs.LessonTitleViews
import java.text.DecimalFormat
import jp.co.benesse.stlike.R

class CustomProgressBar : LinearLayout {

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        orientation = VERTICAL
        View.inflate(context, R.layout.layout__progress_bar_goal, this)
    }
    companion object {
        fun normalizeDecimal(value: String): String {
            var result : String = value;
            if (result.contains(",")) {
                result = result.replace(",", ".")
            }
            return result;
        }
    }

    fun updateProgress(width: Int, current: Double, goal: Double, isLoading: Boolean) {
        // A zero width means nothing can be placed yet, so the call changes no view.
        if (width == 0) return
        try {
            // A goal of exactly 0.0 counts as no result: goal views hide, and isLoading picks
            // between the loading image and the not-diagnosed text.
            if (goal == 0.0) {
                findViewById<ProgressBar>(R.id.progressBar)?.setProgress(0)
                findViewById<TextView>(R.id.tv100)?.visibility = View.GONE
                findViewById<ImageView>(R.id.icScore100)?.visibility = View.GONE
                findViewById<LinearLayout>(R.id.layoutMakerGoal)?.visibility = View.GONE
                findViewById<ImageView>(R.id.icMedal).visibility = View.GONE
                if (isLoading) {
                    findViewById<RelativeLayout>(R.id.progressBarContainer).visibility =
                        View.GONE
                    findViewById<ImageView>(R.id.imgLoading).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tvCurrent)?.setText(R.string.label_diagnosing)
                } else {
                    findViewById<RelativeLayout>(R.id.progressBarContainer).visibility =
                        View.VISIBLE
                    findViewById<ImageView>(R.id.imgLoading).visibility = View.GONE
                    findViewById<TextView>(R.id.tvCurrent)?.setText(R.string.label_not_diagnosed_yet)
                }
                findViewById<ProgressBar>(R.id.progressBar)?.setSelected(false);
                findViewById<ImageView>(R.id.imgGoal).setSelected(false);
                findViewById<TextView>(R.id.tvCurrent).setSelected(false);
                return
            }

            findViewById<RelativeLayout>(R.id.progressBarContainer).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.imgLoading).visibility = View.GONE


            // format keeps one decimal, format1 rounds to a whole number with DecimalFormat's
            // default half-even rule: 72.5 gives "72.5" and "72".
            val format = DecimalFormat("0.#")
            val format1 = DecimalFormat("####0")
            findViewById<ProgressBar>(R.id.progressBar)?.progress = format1.format(current).toInt()
            findViewById<TextView>(R.id.tv100)?.visibility = View.VISIBLE
            findViewById<ImageView>(R.id.icScore100)?.visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.layoutMakerGoal)?.visibility = View.VISIBLE

            // Current at one decimal is compared with the goal rounded to an integer: current
            // 79.96 prints "80" and reaches goal 80, while 79.94 prints "79.9" and does not.
            var isReached = (normalizeDecimal(format.format(current)).toDouble() >= normalizeDecimal(format1.format(goal)).toDouble());

            findViewById<ProgressBar>(R.id.progressBar)?.setSelected(isReached);
            findViewById<ImageView>(R.id.imgGoal).setSelected(isReached);
            findViewById<TextView>(R.id.tvCurrent).setSelected(isReached);

            // Both tests compare doubles exactly, so 99.99 keeps the goal marker and score icon
            // and shows no medal.
            if (goal == 100.0 && current == 100.0) {
                findViewById<ImageView>(R.id.imgGoal).setVisibility(View.GONE)
            } else {
                findViewById<ImageView>(R.id.imgGoal).setVisibility(View.VISIBLE)
            }

            if (current == 100.0) {
                findViewById<ImageView>(R.id.icScore100).setVisibility(View.GONE)
                findViewById<ImageView>(R.id.icMedal).setVisibility(View.VISIBLE)
            } else {
                findViewById<ImageView>(R.id.icScore100).setVisibility(View.VISIBLE)
                findViewById<ImageView>(R.id.icMedal).setVisibility(View.GONE)
            }

            // The marker sits at goal percent of the width, shifted left by half of marginLeft:
            // width 1000 and goal 80 give x = 800 − marginLeft / 2.
            val marginLeft = LessonTitleViews.dpToPx(50f) - LessonTitleViews.dpToPx(24f)
            val positionGoal: Float =
                goal.toFloat() / 100 * width;

            findViewById<LinearLayout>(R.id.layoutMakerGoal)
                ?.setX(positionGoal - marginLeft / 2)
            // Compares formatted text, so any goal that rounds to 100, such as 99.6, also gets the
            // smaller 9f size.
            if (format1.format(goal) == "100") {
                findViewById<TextView>(R.id.tvGoal).setTextSize(9f)
            } else {
                findViewById<TextView>(R.id.tvGoal).setTextSize(11f)
            }
            var strGoal = resources.getString(R.string.label_goal)
            strGoal += format1.format(goal)
            findViewById<TextView>(R.id.tvGoal).text = strGoal
            var strCurrent = context.resources.getString(R.string.label_diagnosed)
            strCurrent += format.format(current)
            findViewById<TextView>(R.id.tvCurrent)?.text = strCurrent
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }
}
