/*
 * Moves delivery of a single-value source's outcome onto a scheduler. ObserveOnObserver records
 * the value or error and schedules itself. Its run method then signals downstream on the
 * scheduler's thread. Its single releasable reference holds the upstream releasable first and then
 * the scheduled task.
 */
package single;

import java.util.concurrent.atomic.AtomicReference;

import disposal.ReleaseHelper;
import reactive.SingleValue;
import reactive.TaskScheduler;
import reactive.ValueObserver;
import reactive.ValueSource;
import resources.Releasable;
import scheduling.LooperScheduler;

public final class SingleObserveOn<T> extends SingleValue<T> {

    public final ValueSource<T> source;
    public final TaskScheduler scheduler;

    /**
     * The constructor takes a LooperScheduler specifically and stores it as the general
     * TaskScheduler.
     */
    public SingleObserveOn(
            ValueSource<T> source,
            LooperScheduler scheduler
    ) {
        this.source = source;
        this.scheduler = scheduler;
    }

    @Override
    public final void subscribeActual(final ValueObserver<? super T> observer) {
        ObserveOnObserver<T> outer = new ObserveOnObserver<>(observer, scheduler);
        source.subscribe(outer);
    }

    public static final class ObserveOnObserver<T> extends AtomicReference<Releasable> implements ValueObserver<T>, Releasable, Runnable {

        public final ValueObserver<? super T> downstream;
        public final TaskScheduler scheduler;

        /**
         * value and error are written before scheduling and read in run, which connects the
         * source's thread to the scheduler's thread.
         */
        public T value;
        public Throwable error;

        public ObserveOnObserver(
                final ValueObserver<? super T> downstream,
                final TaskScheduler scheduler
        ) {
            this.downstream = downstream;
            this.scheduler = scheduler;
        }

        @Override
        public final void dispose() {
            ReleaseHelper.dispose(this);
        }

        @Override
        public final void onError(final Throwable t) {
            error = t;
            // Swapping the upstream releasable for the scheduled task lets dispose cancel the
            // pending delivery.
            ReleaseHelper.replace(this, scheduler.scheduleDirect(this));
        }

        @Override
        public final void onSubscribe(final Releasable d) {
            // Downstream receives this observer, so its dispose goes through this reference.
            if (ReleaseHelper.setOnce(this, d)) {
                downstream.onSubscribe(this);
            }
        }

        @Override
        public final void onSuccess(final T value) {
            this.value = value;
            ReleaseHelper.replace(this, scheduler.scheduleDirect(this));
        }

        @Override
        public final void run() {
            // The error is checked first. For example, after onError(ex), run calls onError(ex).
            // After onSuccess(v), error stays null and v is delivered, even if v is null.
            Throwable th = error;
            ValueObserver<? super T> observer = downstream;
            if (th != null) {
                observer.onError(th);
            } else {
                observer.onSuccess(value);
            }
        }
    }
}
