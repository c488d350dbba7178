// Plain stand-in for the Brightcove player SDK (not served by any registry), written from the calls of com.brightcove.player.edge.c.
package com.brightcove.player.offline;

/** A video download: its status can be read and it can be cancelled. */
public interface MediaDownloadable {
    int getDownloadStatus();

    boolean cancelDownload();
}
