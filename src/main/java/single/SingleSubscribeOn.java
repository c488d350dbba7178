/*
 * Moves the act of subscribing to a single-value source onto a scheduler. The observer first
 * receives a SubscribeOnObserver as its releasable. The scheduler then runs that object, and its
 * run subscribes the source from the scheduler's thread. Outcomes are forwarded on whatever thread
 * the source signals from. The upstream releasable sits in the observer's own reference and the
 * scheduled task sits in worker, and dispose releases both.
 */
package single;

import java.util.concurrent.atomic.AtomicReference;

import disposal.ReleaseHelper;
import disposal.SwapReleasable;
import reactive.SingleValue;
import reactive.TaskScheduler;
import reactive.ValueObserver;
import reactive.ValueSource;
import resources.Releasable;
import scheduling.LooperScheduler;

public final class SingleSubscribeOn<T> extends SingleValue<T> {
    public final ValueSource<? extends T> source;
    public final TaskScheduler scheduler;

    public SingleSubscribeOn(
            ValueSource<? extends T> source,
            LooperScheduler scheduler
    ) {
        this.source = source;
        this.scheduler = scheduler;
    }

    @Override
    public final void subscribeActual(final ValueObserver<? super T> observer) {
        final SubscribeOnObserver<T> subscriber = new SubscribeOnObserver<>(observer, source);
        // onSubscribe is called before scheduling, so the observer can dispose even before the
        // source has been subscribed.
        observer.onSubscribe(subscriber);
        final Releasable scheduleDirect = scheduler.scheduleDirect(subscriber);
        SwapReleasable subscriptions = subscriber.worker;
        // Storing the scheduled task in worker lets a later dispose cancel it if it has not run
        // yet.
        ReleaseHelper.replace(subscriptions, scheduleDirect);
    }

    public static final class SubscribeOnObserver<T> extends AtomicReference<Releasable> implements ValueObserver<T>, Releasable, Runnable {
        public final ValueObserver<? super T> downstream;
        public final ValueSource<? extends T> source;
        public final SwapReleasable worker;

        public SubscribeOnObserver(
                final ValueObserver<? super T> downstream,
                final ValueSource<? extends T> source
        ) {
            this.downstream = downstream;
            this.source = source;
            // worker is kept apart from the observer's own reference, so the scheduled task and
            // the upstream releasable do not overwrite each other.
            this.worker = new SwapReleasable();
        }

        @Override
        public final void dispose() {
            ReleaseHelper.dispose(this);
            SwapReleasable subscriptions = worker;
            ReleaseHelper.dispose(subscriptions);
        }

        @Override
        public final void onError(final Throwable t) {
            downstream.onError(t);
        }

        @Override
        public final void onSubscribe(final Releasable d) {
            // The upstream releasable is only stored here. Downstream already holds this observer
            // from subscribeActual, so it is not notified again.
            ReleaseHelper.setOnce(this, d);
        }

        @Override
        public final void onSuccess(final T value) {
            downstream.onSuccess(value);
        }

        @Override
        public final void run() {
            // Runs on the scheduler's thread, which is the point of this operator. The source's
            // callbacks come back into this object.
            source.subscribe(this);
        }
    }
}
