/*
 * Consumer that ignores the Boolean it receives and, only when BuildCheck reports support, calls
 * c() on the held dispatcher.
 */
package androidx.activity;

import compat.BuildCheck;
import util.ValueConsumer;

public final class k implements ValueConsumer {
    public final OnBackPressedDispatcher a;

    public k(OnBackPressedDispatcher dispatcher) {
        this.a = dispatcher;
    }

    @Override // util.ValueConsumer
    public final void accept(Object value) {
        // The cast still runs, so a non-Boolean value throws ClassCastException.
        Boolean enabled = (Boolean) value;
        OnBackPressedDispatcher dispatcher = this.a;
        // Fails with NullPointerException at once if the dispatcher is null.
        dispatcher.getClass();
        if (BuildCheck.isSupported()) {
            dispatcher.c();
        }
    }
}
