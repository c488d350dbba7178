// Plain stand-in for the Brightcove player SDK (not served by any registry), written from the app's calls.
package com.brightcove.player.event;

import java.util.HashMap;
import java.util.Map;

public class Event {
    public final Map<String, Object> properties = new HashMap<>();
    private final String type;

    public Event(String type) { this.type = type; }

    public String getType() { return type; }

    public int getIntegerProperty(String key) {
        Object v = properties.get(key);
        return v instanceof Number ? ((Number) v).intValue() : 0;
    }
}
