/*
 * Callable whose kind decides how the stored target is used: 0 returns a MediaDownloadable's
 * download status, and 1 cancels its download and returns that result. Any other value asks an
 * AbstractOfflineCatalog for all queued video downloads.
 */
package com.brightcove.player.edge;

import com.brightcove.player.offline.MediaDownloadable;

import java.util.concurrent.Callable;

public final class c implements Callable {
    public final int kind;
    /**
     * Cast only inside call(), so a target of the wrong type fails there with ClassCastException.
     */
    public final Object target;

    public c(int i, Object obj) {
        this.kind = i;
        this.target = obj;
    }

    @Override
    public final Object call() {
        switch (this.kind) {
            case 0:
                return ((MediaDownloadable) this.target).getDownloadStatus();
            case 1:
                return ((MediaDownloadable) this.target).cancelDownload();
            default:
                return ((AbstractOfflineCatalog) this.target).findAllQueuedVideoDownload();
        }
    }
}
