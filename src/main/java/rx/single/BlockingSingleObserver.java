/*
 * Observer for both Single and Maybe that acts as its own one-count latch. Success, error or
 * completion stores the outcome and releases the latch. blockingGet waits for the release, then
 * rethrows the error through ExceptionHelper.wrapOrThrow or returns the value. Completion without
 * a value yields null.
 */
package rx.single;

import java.util.concurrent.CountDownLatch;

import io.reactivex.MaybeObserver;
import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;
import io.reactivex.internal.util.ExceptionHelper;

public final class BlockingSingleObserver<T> extends CountDownLatch
        implements SingleObserver<T>, MaybeObserver<T> {

    public T value;
    public Throwable error;

    public Disposable upstream;

    public volatile boolean done;

    public BlockingSingleObserver() {
        super(1);
    }

    @Override
    public final void onSuccess(T t) {
        this.value = t;
        countDown();
    }

    @Override
    public final void onError(Throwable t) {
        this.error = t;
        countDown();
    }

    public final T blockingGet() {
        // Skips waiting when the latch is already released. An interrupt sets done and disposes
        // the upstream; if the upstream subscribes later, onSubscribe disposes it at once.
        if (getCount() != 0) {
            try {
                await();
            } catch (InterruptedException ex) {
                done = true;
                Disposable d = upstream;
                if (d != null) {
                    d.dispose();
                }
                throw ExceptionHelper.wrapOrThrow(ex);
            }
        }

        Throwable ex = error;
        if (ex != null) {
            throw ExceptionHelper.wrapOrThrow(ex);
        }
        return value;
    }

    @Override
    public final void onSubscribe(Disposable d) {
        this.upstream = d;
        if (done) {
            d.dispose();
        }
    }
    @Override
    public final void onComplete() {
        countDown();
    }
}
