// Plain stand-in for the Brightcove player SDK (not served by any registry), written from the app's calls.
package com.brightcove.player.model;

import java.util.HashMap;
import java.util.Map;

public class Video {
    private final String id;
    private final Map<String, Object> properties = new HashMap<>();

    public Video(String id) { this.id = id; }

    public String getId() { return id; }

    public Map<String, Object> getProperties() { return properties; }

    public int getDuration() {
        Object v = properties.get("duration");
        return v instanceof Number ? ((Number) v).intValue() : 0;
    }
}
