// Plain stand-in for the Brightcove player SDK (not served by any registry), written from the app's calls.
package com.brightcove.player.event;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EventEmitter {
    private final Map<String, List<EventListener>> listeners = new HashMap<>();

    public int on(String type, EventListener listener) {
        List<EventListener> list = listeners.get(type);
        if (list == null) { list = new ArrayList<>(); listeners.put(type, list); }
        list.add(listener);
        // Returns the type's listener count, not a per-listener token as the SDK's on returns for
        // use with off.
        return list.size();
    }

    public void emit(String type) { emit(type, null); }

    public void emit(String type, Map<String, Object> properties) {
        List<EventListener> list = listeners.get(type);
        if (list == null) return;
        Event event = new Event(type);
        if (properties != null) event.properties.putAll(properties);
        for (EventListener l : new ArrayList<>(list)) l.processEvent(event);
    }
}
