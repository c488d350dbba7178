/*
 * Adapts either a plain Runnable or an AppCompatDelegateImpl to the platform back-invoked
 * callback, with the kind code set at construction choosing which one handles the event.
 */
package androidx.activity;

import android.window.OnBackInvokedCallback;

import androidx.appcompat.app.AppCompatDelegateImpl;

public final class l_2 implements OnBackInvokedCallback {
    public final int a;
    public final Object b;

    public l_2(int kind, Object target) {
        this.a = kind;
        this.b = target;
    }

    @Override // android.window.OnBackInvokedCallback
    public final void onBackInvoked() {
        // Kind 0 runs the stored Runnable; any other kind calls U() on the stored delegate, and a
        // target of the wrong type throws ClassCastException.
        switch (this.a) {
            case 0:
                ((Runnable) this.b).run();
                return;
            default:
                ((AppCompatDelegateImpl) this.b).U();
                return;
        }
    }
}
