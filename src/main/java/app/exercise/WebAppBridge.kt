/*
 * Exposes two methods to page JavaScript. postText speaks text through the fragment's TextToSpeech
 * and drops any speech already queued. submitAnswer stores the answer and its exact elapsed time
 * on the fragment, then passes the answer id to the UI thread, sending "notsure" as "0".
 */
package app.exercise

import android.speech.tts.TextToSpeech
import android.webkit.JavascriptInterface
import com.brightcove.player.view.f_2

class WebAppBridge(val fragment: ExerciseFragment3) {
    @JavascriptInterface
    fun postText(text: String) {
        fragment.textToSpeech?.speak(text, TextToSpeech.QUEUE_FLUSH, null, "utteranceId")
    }

    @JavascriptInterface
    fun submitAnswer(answer: String) {
        fragment.answerSubmit.result = answer
        fragment.speechState = fragment.answerSubmit.elapsedTimeExactly
        fragment.activity()?.runOnUiThread(f_2(
            fragment,
            27,
            fragment.answerSubmit.ansId.let { if (it == "notsure") "0" else it }))
    }
}
