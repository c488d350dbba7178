/*
 * Adapts a wrapped object to the renderer-measured and event-listener callbacks: measurements
 * resize the poster image of a BrightcoveVideoView, and events go to a static handler chosen by
 * kind.
 */
package com.brightcove.player.view;

import com.brightcove.player.event.Event;
import com.brightcove.player.event.EventListener;

public final class i_2 implements BrightcoveSurfaceView.OnRendererViewMeasuredListener, EventListener {
    public final int x;
    public final Object y;

    public i_2(int kind, Object obj) {
        this.x = kind;
        this.y = obj;
    }

    @Override
    public final void onRendererViewMeasured(int width, int height) {
        ((BrightcoveVideoView) this.y).adjustPosterImageViewSize(width, height);
    }

    // x selects whether the event goes to the player or to the player fragment.
    @Override
    public final void processEvent(Event event) {
        // Only 1 routes to BrightcovePlayer.b; every other value goes to the fragment, so y must
        // match the kind or the cast throws.
        switch (this.x) {
            case 1:
                BrightcovePlayer.b((BrightcovePlayer) this.y, event);
                return;
            default:
                BrightcovePlayerFragment.a((BrightcovePlayerFragment) this.y, event);
                return;
        }
    }
}
