/*
 * Forwards only utterance completion to an optional SpeechCallback, and ignores start and error
 * events.
 */
package app.dialog

import android.speech.tts.UtteranceProgressListener

class TtsProgressListener(val callback: SpeechCallback?) : UtteranceProgressListener() {
  override fun onStart(utteranceId: String?) {
  }

  override fun onDone(utteranceId: String?) {
    callback?.onSpeechDone()
  }

  override fun onError(utteranceId: String?) {
  }

  interface SpeechCallback {

    fun onSpeechDone()
  }

}
