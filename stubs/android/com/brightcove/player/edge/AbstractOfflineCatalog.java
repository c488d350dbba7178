// Plain stand-in for the Brightcove player SDK (not served by any registry), written from the calls of com.brightcove.player.edge.c.
package com.brightcove.player.edge;

import com.brightcove.player.model.Video;

import java.util.List;

/** A catalog that also keeps videos for offline playback. */
public abstract class AbstractOfflineCatalog {
    /** The videos queued for download. */
    public abstract List<Video> findAllQueuedVideoDownload();
}
