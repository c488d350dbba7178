/*
 * Callable that, when called, passes the stored catalog and video to a static
 * AbstractOfflineCatalog helper and returns its result: kind 0 calls b, and any other kind calls
 * o.
 */
package com.brightcove.player.edge;

import com.brightcove.player.model.Video;

import java.util.concurrent.Callable;

public final class a_2 implements Callable {
    public final int kind;
    public final AbstractOfflineCatalog catalog;
    public final Video video;

    public a_2(AbstractOfflineCatalog catalog, Video video, int i) {
        this.kind = i;
        this.catalog = catalog;
        this.video = video;
    }

    @Override
    public final Object call() {
        switch (this.kind) {
            case 0:
                return AbstractOfflineCatalog.b(this.catalog, this.video);
            default:
                return AbstractOfflineCatalog.o(this.catalog, this.video);
        }
    }
}
