// Plain stand-in for the Brightcove player SDK (not served by any registry), written from the app's calls.
package com.brightcove.player.display;

import com.brightcove.player.view.BaseVideoView;

public class VideoDisplayComponent {
    protected final BaseVideoView videoView;

    public VideoDisplayComponent(BaseVideoView videoView) { this.videoView = videoView; }

    public boolean isLive() { return false; }

    public int getLiveEdge() { return videoView.getDuration(); }
}
