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
        parentFragment.startTime = (end - parentFragment.startTime) / 1000
        parentFragment.answerText = parentFragment.answerSubmit.vocab

        val submitAnswer = SubmitAnswer().apply {
            contentsId = parentFragment.extraText2
            questionId =  parentFragment.words[parentFragment.wordIndex - 1].id
            answerId =  parentFragment.answerSubmit.ansId // answer id
            contentsCode =  "v"
            score =  parentFragment.score
            elapsedTimeSec =  parentFragment.startTime.toInt()
            elapsedTime =  parentFragment.answerCode
            groupId = parentFragment.extraText1
            firstTry = if (parentFragment.wordIndex == 1) 1 else 0
            userAnswer = parentFragment.answerText
            vocabId = parentFragment.answerSubmit.listVocabId
            vocabTab = parentFragment.answerSubmit.listVocabTab
            sessionId = parentFragment.sessionId
        }
        parentFragment.lastSubmit = submitAnswer
        parentFragment.contentActivity()?.runOnUiThread(NextWordTask(parentFragment, 3))
    }

}
