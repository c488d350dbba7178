// Plain stand-in for the Brightcove player SDK (not served by any registry), written from the app's calls.
package com.brightcove.player.display;

import com.brightcove.player.view.BaseVideoView;

public class ExoPlayerVideoDisplayComponent extends VideoDisplayComponent {
    /** The playback engine as the app uses it: speed and current position. */
    public class Player {
        public void setPlaybackSpeed(float speed) { videoView.setPlaybackSpeed(speed); }

        public long getCurrentPosition() { return videoView.getCurrentPosition(); }
    }

    private final Player player = new Player();

    public ExoPlayerVideoDisplayComponent(BaseVideoView videoView) { super(videoView); }

    public Player getExoPlayer() { return player; }
}
