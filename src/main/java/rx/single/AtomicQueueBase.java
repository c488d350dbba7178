package rx.single;

import java.util.concurrent.atomic.AtomicInteger;

/** A one-slot fusable queue whose int value is its state. */
public abstract class AtomicQueueBase<T> extends AtomicInteger {
    public abstract int requestFusion();

    public abstract void dispose();

    public abstract void clear();

    public abstract boolean isEmpty();

    public abstract T poll();
}
