/*
 * Receives an answer as a JSON string from page script, fills the fragment's shared answerSubmit
 * from it, and posts a follow-up task to the UI thread. If parsing fails, the error is printed and
 * the later steps still run with whatever answerSubmit then holds.
 */
package app.exercise

import android.webkit.JavascriptInterface
import com.brightcove.player.view.f_2
import org.json.JSONObject

internal class AnswerBridge(private val activity: ExerciseFragment) {
  @JavascriptInterface
  fun submitAnswer(ans: String) {
    val exercise = this.activity
    val answerSubmit = exercise.answerSubmit

    try {
      val jsonObject = JSONObject(ans)
      answerSubmit.parseCommonFields(jsonObject)
    } catch (e: Throwable) {
      e.printStackTrace()
    }

    exercise.pendingIndex = exercise.answerSubmit.elapsedTimeExactly
    // "notsure" is submitted as answer id "0"
    val ansId = if (exercise.answerSubmit.ansId == "notsure") "0" else exercise.answerSubmit.ansId
    // JavaScript interface methods run on a background thread, so the follow-up work is posted to
    // the UI thread.
    exercise.requireActivity().runOnUiThread(f_2(exercise, 29, ansId))
  }
}
