/*
 * Callable that defers a call to a static AbstractOfflineCatalog helper with the catalog and
 * stored string: kind 0 calls m, any other kind calls k, and the result is returned.
 */
package com.brightcove.player.edge;

import java.util.concurrent.Callable;

public final class f_2 implements Callable {
    public final int kind;
    public final AbstractOfflineCatalog catalog;
    public final String value;

    public f_2(AbstractOfflineCatalog catalog, String str, int i) {
        this.kind = i;
        this.catalog = catalog;
        this.value = str;
    }

    @Override
    public final Object call() {
        switch (this.kind) {
            case 0:
                return AbstractOfflineCatalog.m(this.catalog, this.value);
            default:
                return AbstractOfflineCatalog.k(this.catalog, this.value);
        }
    }
}
