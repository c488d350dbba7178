// Plain stand-in for the Brightcove player SDK (not served by any registry), written from the app's calls.
package com.brightcove.player.mediacontroller;

import android.view.LayoutInflater;
import android.view.View;
import com.brightcove.player.view.BaseVideoView;

public class BrightcoveMediaController {
    private final BaseVideoView videoView;
    private final View controls;
    private boolean showEnabled = true;
    private boolean dvrEnabled;

    public BrightcoveMediaController(BaseVideoView videoView, int layoutRes) {
        this.videoView = videoView;
        this.controls = LayoutInflater.from(videoView.getContext()).inflate(layoutRes, videoView, false);
        videoView.addView(controls);
    }

    public void setShowControllerEnable(boolean enable) { showEnabled = enable; }

    public void setDVRControllerEnabled(boolean enable) { dvrEnabled = enable; }

    public boolean isDVRControllerEnabled() { return dvrEnabled; }

    /**
     * Controls stay shown until hide is called; this stub has no auto-hide timer, unlike the SDK
     * controller.
     */
    public void show() {
        if (!showEnabled) return;
        controls.setVisibility(View.VISIBLE);
        videoView.getEventEmitter().emit("didShowMediaControls");
    }

    public void hide() {
        controls.setVisibility(View.GONE);
        videoView.getEventEmitter().emit("didHideMediaControls");
    }
}
