/*
 * Creates threads whose names are a fixed prefix plus a running number.
 */
package gc;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/** Names its threads prefix-1, prefix-2, ... */
public final class NamedThreadFactory implements ThreadFactory {
    private final String prefix;
    private final AtomicInteger count = new AtomicInteger();

    public NamedThreadFactory(String prefix) {
        this.prefix = prefix;
    }

    @Override
    public Thread newThread(Runnable r) {
        // incrementAndGet is atomic, so concurrent calls get distinct numbers, starting at 1.
        return new Thread(r, prefix + "-" + count.incrementAndGet());
    }
}
