/*
 * A Releasable that runs its action at most once, on the first dispose.
 */
package resources;

import java.util.concurrent.atomic.AtomicReference;

/** Runs its action once, on the first dispose. */
public final class RunnableReleasable extends AtomicReference<Runnable> implements Releasable {
    public RunnableReleasable(Runnable action) {
        super(action);
    }

    @Override
    public void dispose() {
        // getAndSet swaps in null atomically, so of several concurrent disposes only one gets the
        // action, and isDisposed reports true afterwards.
        Runnable action = getAndSet(null);
        if (action != null) action.run();
    }

    public boolean isDisposed() {
        return get() == null;
    }
}
