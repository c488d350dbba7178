/*
 * Observer that keeps only the first item, disposes the upstream right after it, and acts as its
 * own one-count latch. An item, an error or completion releases the latch. After dispose sets
 * done, an upstream that arrives later is disposed at once.
 */
package rx.single;

import java.util.concurrent.CountDownLatch;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public final class BlockingLastObserver<T> extends CountDownLatch implements Observer<Object>, Disposable {

    public Object value;
    public Throwable error;
    public Disposable upstream;
    public volatile boolean done;

    public BlockingLastObserver() {
        super(1);
    }

    @Override
    public final void onComplete() {
        countDown();
    }

    @Override
    public final void onError(Throwable t) {
        // An error that comes after an item is not recorded, so a reader still sees the item.
        if (value == null) {
            error = t;
        }
        countDown();
    }
    @Override
    public final void onSubscribe(Disposable d) {
        upstream = d;
        if (done) {
            d.dispose();
        }
    }
    @Override
    public final void onNext(Object t) {
        if (value == null) {
            value = t;
            upstream.dispose();
            countDown();
        }
    }

    @Override
    public final void dispose() {
        done = true;
        Disposable d = upstream;
        if (d != null) {
            d.dispose();
        }
    }

    @Override
    public final boolean isDisposed() {
        return done;
    }
}
