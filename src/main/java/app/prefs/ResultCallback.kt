package app.prefs

import jp.calsazo.koremana.model.LiveStreamDTO

/** Answer of the live-stream dialog: leave (onResult) or continue to the stream (onConfirm). */
interface ResultCallback {
    fun onResult()
    fun onConfirm(stream: LiveStreamDTO?)
}
