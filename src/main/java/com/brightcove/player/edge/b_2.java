/*
 * Callable that defers a call to one of five static AbstractOfflineCatalog helpers, each given the
 * catalog and the stored string. Kinds 0 to 3 select j, l, i and d, and any other kind selects e.
 */
package com.brightcove.player.edge;

import java.util.concurrent.Callable;

public final class b_2 implements Callable {
    public final int kind;
    public final AbstractOfflineCatalog catalog;
    public final String value;

    public b_2(AbstractOfflineCatalog catalog, String str, int i) {
        this.kind = i;
        this.catalog = catalog;
        this.value = str;
    }

    @Override
    public final Object call() {
        // The string is forwarded as is, so a null value reaches the helper.
        switch (this.kind) {
            case 0:
                return AbstractOfflineCatalog.j(this.catalog, this.value);
            case 1:
                return AbstractOfflineCatalog.l(this.catalog, this.value);
            case 2:
                return AbstractOfflineCatalog.i(this.catalog, this.value);
            case 3:
                return AbstractOfflineCatalog.d(this.catalog, this.value);
            default:
                return AbstractOfflineCatalog.e(this.catalog, this.value);
        }
    }
}
