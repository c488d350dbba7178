/*
 * Lets two different owners act as a state provider, with the kind code fixed at construction
 * choosing which static helper builds the Bundle.
 */
package androidx.activity;

import android.os.Bundle;

import androidx.lifecycle.c0_2;

import state.StateRegistry;

public final class c implements StateRegistry.StateProvider {
    public final int a;
    public final Object b;

    public c(int kind, Object target) {
        this.a = kind;
        this.b = target;
    }

    @Override // state.StateRegistry.StateProvider
    public final Bundle a() {
        Object target = this.b;
        // Kind 0 casts the target to ComponentActivity; any other kind casts it to c0_2, so a
        // mismatched kind and target fails with ClassCastException.
        switch (this.a) {
            case 0:
                return ComponentActivity.l((ComponentActivity) target);
            default:
                return c0_2.a((c0_2) target);
        }
    }
}
