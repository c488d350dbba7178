// Plain stand-in for the Brightcove player SDK (not served by any registry), written from the app's calls.
// The real catalog asks the video service for the video's metadata; the stand-in hands back a video by id.
package com.brightcove.player.edge;

import android.os.Handler;
import android.os.Looper;
import com.brightcove.player.event.EventEmitter;
import com.brightcove.player.model.Video;

public class Catalog {
    private final EventEmitter emitter;
    private final String account;
    private final String policy;

    public Catalog(EventEmitter emitter, String account, String policy) {
        this.emitter = emitter;
        this.account = account;
        this.policy = policy;
    }

    public void findVideoByID(final String id, final VideoListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (id == null || id.isEmpty() || account == null || account.isEmpty()) {
                listener.onError("video not found: " + id);
                return;
            }
            Video video = new Video(id);
            video.getProperties().put("account", account);
            listener.onVideo(video);
            if (emitter != null) emitter.emit("didLoadVideo");
        });
    }
}
