/*
 * Exposes two methods to page JavaScript for a WordSkillFragment. postText speaks text, flushing
 * anything queued. submitAnswer parses the JSON answer, stores the vocab in result, and hands an
 * index to DispatchTask on the UI thread, since bridge calls arrive off the main thread.
 */
package app.exercise

import android.speech.tts.TextToSpeech
import android.webkit.JavascriptInterface
import app.dispatch.DispatchTask

class WebBridge
constructor(private val fragment: WordSkillFragment)
{

    /**
     * 渡されたテキストを読み上げる
     */
    @JavascriptInterface
    fun postText(text: String)
    {
        this.fragment.run {

            this.textToSpeech?.speak(text, TextToSpeech.QUEUE_FLUSH, null, "utteranceId")
        }
    }

    /**
     * 回答を受け取り、結果を画面に反映する
     *
     * @param ans 回答結果
     */
    @JavascriptInterface
    fun submitAnswer(ans: String)
    {
        this.fragment.run {

            this.answerData.parseJson(ans)

            // notsure maps to 0; any other answer is parsed as an integer, e.g. "3" gives 3.
            val index = when (this.answerData.answer) {

                "notsure" -> {
                    0
                }
                else -> {
                    this.answerData.answer.toInt()
                }
            }

            this.result = answerData.vocab

            this.activityOrNull()!!.runOnUiThread(DispatchTask(index, this, 1))
        }
    }
}
