// Plain stand-in for the Brightcove player SDK (not served by any registry), written from the app's calls.
package com.brightcove.player.event;

public interface EventListener {
    void processEvent(Event event);
}
