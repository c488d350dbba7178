// Plain stand-in for the Brightcove player SDK (not served by any registry), written from the app's calls.
// The real catalog asks the video service for the video's metadata; the stand-in asks the stand-in server's video
// service (playback/v1/accounts/{account}/videos/{id} at the app's server address) and hands back the video with
// the duration (ms) that service gives it.
package com.brightcove.player.edge;

import android.os.Handler;
import android.os.Looper;
import com.brightcove.player.event.EventEmitter;
import com.brightcove.player.model.Video;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import org.json.JSONObject;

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
        new Thread(() -> {
            int duration = -1;
            if (id != null && !id.isEmpty() && account != null && !account.isEmpty()) {
                try {
                    HttpURLConnection c = (HttpURLConnection) new URL(app.api.RestClient.baseUrl() + "playback/v1/accounts/" + account + "/videos/" + id).openConnection();
                    c.setRequestProperty("BCOV-Policy", policy);
                    if (c.getResponseCode() == 200) try (InputStream in = c.getInputStream()) {
                        duration = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getInt("duration");
                    }
                } catch (Exception e) {
                    duration = -1;
                }
            }
            final int found = duration;
            new Handler(Looper.getMainLooper()).post(() -> {
                if (found < 0) {
                    listener.onError("video not found: " + id);
                    return;
                }
                Video video = new Video(id);
                video.getProperties().put("account", account);
                video.getProperties().put("duration", found);
                listener.onVideo(video);
                if (emitter != null) emitter.emit("didLoadVideo");
            });
        }).start();
    }
}
