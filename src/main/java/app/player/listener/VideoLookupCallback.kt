package app.player.listener

import com.brightcove.player.edge.VideoListener
import com.brightcove.player.model.Video
import jp.calsazo.koremana.content.player.DialogAdditionVideoPlayer

/** The catalog found the video: load it into the player and play. */
class VideoLookupCallback(private val activity: DialogAdditionVideoPlayer) : VideoListener() {
    override fun onVideo(video: Video) {
        activity.baseVideoView.add(video)
        activity.startPlayback()
    }

    override fun onError(error: String) {
        activity.playButton?.isSelected = false
    }
}
