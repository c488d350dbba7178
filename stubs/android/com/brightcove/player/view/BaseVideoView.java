// Plain stand-in for the Brightcove player SDK (not served by any registry), written from the app's calls.
// Keeps the playback state (video, position, speed, playing) on a clock instead of rendering video.
package com.brightcove.player.view;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import com.brightcove.player.display.ExoPlayerVideoDisplayComponent;
import com.brightcove.player.display.VideoDisplayComponent;
import com.brightcove.player.event.EventEmitter;
import com.brightcove.player.mediacontroller.BrightcoveMediaController;
import com.brightcove.player.model.Video;
import java.util.HashMap;
import java.util.Map;

public class BaseVideoView extends FrameLayout {
    private final EventEmitter eventEmitter = new EventEmitter();
    private final ExoPlayerVideoDisplayComponent display = new ExoPlayerVideoDisplayComponent(this);
    private BrightcoveMediaController mediaController;
    private Video video;
    private boolean playing;
    private long basePosition;
    private long startedAt;
    private float speed = 1f;

    private final Runnable ticker = new Runnable() {
        @Override public void run() {
            if (!playing) return;
            int duration = getDuration();
            if (duration > 0 && getCurrentPosition() >= duration) {
                basePosition = duration;
                playing = false;
                eventEmitter.emit("completed", position());
                return;
            }
            eventEmitter.emit("progress", position());
            postDelayed(this, 500);
        }
    };

    public BaseVideoView(Context context) { super(context); }

    public BaseVideoView(Context context, AttributeSet attrs) { super(context, attrs); }

    public EventEmitter getEventEmitter() { return eventEmitter; }

    public VideoDisplayComponent getVideoDisplay() { return display; }

    public void setMediaController(BrightcoveMediaController controller) { mediaController = controller; }

    public BrightcoveMediaController getBrightcoveMediaController() { return mediaController; }

    public void add(Video video) {
        this.video = video;
        basePosition = 0;
        eventEmitter.emit("didSetVideo");
    }

    public Video getCurrentVideo() { return video; }

    public int getDuration() { return video == null ? 0 : video.getDuration(); }

    public boolean isPlaying() { return playing; }

    public long getCurrentPosition() {
        long pos = basePosition;
        if (playing) pos += (long) ((SystemClock.uptimeMillis() - startedAt) * speed);
        int duration = getDuration();
        return duration > 0 ? Math.min(pos, duration) : pos;
    }

    public void setPlaybackSpeed(float speed) {
        basePosition = getCurrentPosition();
        startedAt = SystemClock.uptimeMillis();
        this.speed = speed;
    }

    public void start() {
        if (video == null || playing) return;
        startedAt = SystemClock.uptimeMillis();
        playing = true;
        eventEmitter.emit("didPlay", position());
        postDelayed(ticker, 500);
    }

    public void pause() {
        if (!playing) return;
        basePosition = getCurrentPosition();
        playing = false;
        removeCallbacks(ticker);
        eventEmitter.emit("didPause", position());
    }

    /**
     * Moves the position at once and emits only seekTo; the SDK also emits didSeekTo once the
     * player has finished seeking.
     */
    public void seekTo(int msec) {
        basePosition = Math.max(0, msec);
        startedAt = SystemClock.uptimeMillis();
        eventEmitter.emit("seekTo", position());
    }

    private Map<String, Object> position() {
        Map<String, Object> p = new HashMap<>();
        p.put("playheadPosition", (int) getCurrentPosition());
        p.put("duration", getDuration());
        return p;
    }
}
