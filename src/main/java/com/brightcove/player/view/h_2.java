/*
 * Forwards renderer measurements and player events to the wrapped object; x must be a
 * BrightcoveTextureVideoView for one callback and a BrightcovePlayer for the other, or the cast
 * throws.
 */
package com.brightcove.player.view;

import com.brightcove.player.event.Event;
import com.brightcove.player.event.EventListener;

public final class h_2 implements BrightcoveSurfaceView.OnRendererViewMeasuredListener, EventListener {
    public final Object x;

    public h_2(Object obj) {
        this.x = obj;
    }

    @Override
    public final void onRendererViewMeasured(int width, int height) {
        ((BrightcoveTextureVideoView) this.x).adjustPosterImageViewSize(width, height);
    }

    @Override
    public final void processEvent(Event event) {
        BrightcovePlayer.a((BrightcovePlayer) this.x, event);
    }
}
