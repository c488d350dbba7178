/*
 * Receives calls from the exercise page's JavaScript and passes them to ExerciseFragment5 on the
 * UI thread, because WebView runs such calls on a background thread.
 */
package app.exercise

import android.webkit.JavascriptInterface

class ExerciseJsBridge(val fragment: ExerciseFragment5) {

    @JavascriptInterface
    fun statusExplantion(ans : String) {
        var handler = fragment
        var exerciseRun = SubmitAnswerRunnable(handler, 3)
        handler.activity().runOnUiThread(exerciseRun)
    }

    @JavascriptInterface
    fun listExplanation(ans : String) {
        var handler = fragment
        // The explanation is stored before the runnable is queued, so it is in place when that
        // runs.
        handler.answerSubmit.explanation =  ans
        var button = SubmitButtonRunnable(handler, 3)
        handler.activity().runOnUiThread(button)
    }

    @JavascriptInterface
    fun submitAnswer(ans : String) {
        var handler = fragment
        handler.answerSubmit.result = ans
        handler.resultCode = handler.answerSubmit.elapsedTimeExactly
        // The value passed on is the answer, not the result string stored above.
        var result = handler.answerSubmit.answer

        // An answer of "notsure" is passed on as "0"
        if (result == "notsure") result = "0" else  handler.answerSubmit.answer

        var callingResult = com.brightcove.player.view.f_2(handler, 28, result)

        handler.activity().runOnUiThread(callingResult)
    }
}
