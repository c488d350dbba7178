/*
 * Both callbacks hop to the UI thread before touching player views, because connectivity callbacks
 * arrive off the main thread.
 */
package app.player.listener

import android.net.ConnectivityManager
import android.net.Network
import jp.calsazo.koremana.content.player.DialogAdditionVideoPlayer

/** Pauses the player when the network is lost and plays on when one comes back. */
class NetworkChangeCallback(private val activity: DialogAdditionVideoPlayer) : ConnectivityManager.NetworkCallback() {
    private var pausedByLoss = false

    override fun onLost(network: Network) {
        activity.runOnUiThread {
            // Only a playing video (play button selected) is paused and marked, so a video the
            // user paused stays paused when the network returns.
            if (activity.playButton?.isSelected == true) {
                pausedByLoss = true
                activity.playButton?.isSelected = false
                activity.baseVideoView?.pause()
            }
        }
    }

    override fun onAvailable(network: Network) {
        activity.runOnUiThread {
            if (pausedByLoss) {
                pausedByLoss = false
                activity.startPlayback()
            }
        }
    }
}
