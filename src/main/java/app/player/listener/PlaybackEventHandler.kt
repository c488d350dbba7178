/*
 * One listener type handles four player events, picked by the kind fixed at construction. It keeps
 * the activity's play button, saved position, time labels and speed rows in step with playback.
 */
package app.player.listener

import android.content.res.Configuration
import android.view.View
import com.brightcove.player.event.Event
import com.brightcove.player.event.EventListener
import jp.calsazo.koremana.content.player.DialogAdditionVideoPlayer

/** Player events: 0 didPlay, 1 progress, 2 seek-bar dragging, 3 controls shown. */
class PlaybackEventHandler(private val activity: DialogAdditionVideoPlayer, private val kind: Int) : EventListener {
    override fun processEvent(event: Event) {
        when (kind) {
            0 -> activity.playButton?.isSelected = true
            1 -> {
                // The playhead from each progress event is stored in savedPosition as well as
                // shown.
                activity.savedPosition = event.getIntegerProperty(POSITION).toLong()
                activity.currentTimeText?.text = formatTime(event.getIntegerProperty(POSITION))
                activity.endTimeText?.text = formatTime(event.getIntegerProperty(DURATION))
            }
            2 -> activity.currentTimeText?.text = formatTime(event.getIntegerProperty(POSITION))
            else -> {
                val landscape = activity.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE
                // Only the speed row for the current orientation is shown.
                activity.speedLayout?.visibility = if (landscape) View.GONE else View.VISIBLE
                activity.speedLayoutLandscape?.visibility = if (landscape) View.VISIBLE else View.GONE
            }
        }
    }

    companion object {
        const val POSITION = "playheadPosition"
        const val DURATION = "duration"

        /**
         * Milliseconds are truncated to whole seconds, and minutes are not capped: 125000 gives
         * 02:05 and 3725000 gives 62:05.
         */
        @JvmStatic fun formatTime(ms: Int): String {
            val s = ms / 1000
            return String.format("%02d:%02d", s / 60, s % 60)
        }
    }
}
