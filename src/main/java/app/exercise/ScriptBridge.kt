/*
 * Relays calls from the page in the word exercise WebView to the owning fragment. Text from the
 * page is spoken through the fragment's text-to-speech engine. A submitted answer is parsed, timed
 * and packed into a SubmitAnswer stored on the fragment. JavaScript interface methods run on a
 * background thread, so the submission path hands its follow-up view work to the activity's UI
 * thread.
 */
package app.exercise

import android.speech.tts.TextToSpeech
import android.webkit.JavascriptInterface
import jp.calsazo.koremana.model.SubmitAnswer

class ScriptBridge(private val parentFragment: WordExerciseFragment) {

    @JavascriptInterface
    fun postText(text: String) {
        // Use TTS to read the text aloud
        parentFragment.tts?.speak(text, TextToSpeech.QUEUE_FLUSH, null, "utteranceId")
    }

    @JavascriptInterface
    fun submitAnswer(ans: String) {

        parentFragment.answerSubmit.parseVocabJson(ans)
        parentFragment.answerCode = parentFragment.answerSubmit.elapsedTimeExactly
        if (parentFragment.answerSubmit.isCorrect){
            parentFragment.score = 1
        }
        val end = System.currentTimeMillis()
        // startTime holds the millisecond timestamp taken when the word was shown and is
        // overwritten here with elapsed whole seconds; for example, 12,500 ms apart becomes 12.
        parentFragment.startTime = (end - parentFragment.startTime) / 1000
        parentFragment.answerText = parentFragment.answerSubmit.vocab

        // showNextWord has already advanced wordIndex, so wordIndex - 1 is the word on screen, and
        // a wordIndex of 1 marks the first word.
        val submitAnswer = SubmitAnswer(
            lessonId = parentFragment.extraText2,
            exerciseId = parentFragment.words[parentFragment.wordIndex - 1].id,
            ansId = parentFragment.answerSubmit.ansId,
            type = "v",
            correct = parentFragment.score,
            elapsedTime = parentFragment.startTime.toInt(),
            elapsedTimeExactly = parentFragment.answerCode,
            exerciseMainId = parentFragment.extraText1,
            isFirstVocab = if (parentFragment.wordIndex == 1) 1 else 0,
            vocabName = parentFragment.answerText,
            vocabIds = parentFragment.answerSubmit.listVocabId,
            vocabTapped = parentFragment.answerSubmit.listVocabTab,
            index = parentFragment.sessionId
        )
        parentFragment.lastSubmit = submitAnswer
        // Runs the follow-up animation on the UI thread, because this method is not called on it.
        parentFragment.contentActivity()?.runOnUiThread(ViewAnimRunnable(parentFragment, 3))
    }

}
