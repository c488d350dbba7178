package disposal;

import java.util.concurrent.atomic.AtomicReference;

import hooks.ErrorHooks;
import resources.Releasable;

/** Atomic updates of a Releasable slot; DISPOSED marks a slot that was released. */
public enum ReleaseHelper implements Releasable {
    DISPOSED;

    @Override
    public void dispose() {
    }

    /** Releases what the slot holds and marks it DISPOSED; false if it already was. */
    public static boolean dispose(AtomicReference<Releasable> slot) {
        Releasable current = slot.get();
        if (current != DISPOSED) {
            current = slot.getAndSet(DISPOSED);
            if (current != DISPOSED) {
                if (current != null) current.dispose();
                return true;
            }
        }
        return false;
    }

    /** Sets d into an empty slot; otherwise releases d (and reports a second set). */
    public static boolean setOnce(AtomicReference<Releasable> slot, Releasable d) {
        if (!slot.compareAndSet(null, d)) {
            d.dispose();
            if (slot.get() != DISPOSED) ErrorHooks.onError(new IllegalStateException("Releasable already set!"));
            return false;
        }
        return true;
    }

    /** Puts d into the slot without releasing the old value; releases d if the slot is DISPOSED. */
    public static boolean replace(AtomicReference<Releasable> slot, Releasable d) {
        for (;;) {
            Releasable current = slot.get();
            if (current == DISPOSED) {
                if (d != null) d.dispose();
                return false;
            }
            if (slot.compareAndSet(current, d)) return true;
        }
    }
}
