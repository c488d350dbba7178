/*
 * Companion to PlaybackEventHandler for five more player events, chosen by kind; it reuses that
 * class's property names and time format.
 */
package app.player.listener

import android.content.res.Configuration
import android.view.View
import com.brightcove.player.event.Event
import com.brightcove.player.event.EventListener
import jp.calsazo.koremana.content.player.DialogAdditionVideoPlayer

/** Player events: 0 configuration changed, 1 didPause, 2 seekTo, 3 completed, 4 controls hidden. */
class VideoEventHandler(private val activity: DialogAdditionVideoPlayer, private val kind: Int) : EventListener {
    override fun processEvent(event: Event) {
        when (kind) {
            // Kind 0 reapplies the layout that matches the orientation the configuration now
            // reports.
            0 -> if (activity.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE)
                activity.showLandscapeLayout() else activity.showPortraitLayout()
            1 -> activity.playButton?.isSelected = false
            2 -> {
                // A seek updates savedPosition and the current-time label but not the end time.
                activity.savedPosition = event.getIntegerProperty(PlaybackEventHandler.POSITION).toLong()
                activity.currentTimeText?.text = PlaybackEventHandler.formatTime(event.getIntegerProperty(PlaybackEventHandler.POSITION))
            }
            3 -> {
                activity.playButton?.isSelected = false
                // Completion clears savedPosition to 0 along with the play state.
                activity.savedPosition = 0L
            }
            else -> {
                // Hiding the controls hides both speed rows, whichever orientation is active.
                activity.speedLayout?.visibility = View.GONE
                activity.speedLayoutLandscape?.visibility = View.GONE
            }
        }
    }
}
