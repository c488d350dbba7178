/*
 * Chains two single-value sources. It subscribes to source, turns its value into a second source
 * with mapper, subscribes to that, and relays the second source's outcome. FlatMapObserver is the
 * releasable handed downstream. As an AtomicReference it first holds the upstream releasable, and
 * then InnerObserver swaps in the inner one with ReleaseHelper.replace, so disposing it reaches
 * whichever stage is current.
 */
package single;

import java.util.concurrent.atomic.AtomicReference;

import util.DateConverter;
import disposal.ReleaseHelper;
import mappers.Mapper;
import reactive.SingleValue;
import reactive.ValueObserver;
import reactive.ValueSource;
import resources.Releasable;
import app.util.FieldMath;

public final class SingleFlatMap<T, R> extends SingleValue<R> {
    public final Mapper<? super T, ? extends ValueSource<? extends R>> mapper;
    public final ValueSource<? extends T> source;

    public SingleFlatMap(
            final ValueSource<? extends T> source,
            final Mapper<? super T, ? extends ValueSource<? extends R>> mapper
    ) {
        this.mapper = mapper;
        this.source = source;
    }

    @Override
    public final void subscribeActual(final ValueObserver<? super R> observer) {
        // A new FlatMapObserver is made per subscriber, so each subscription maps its own value
        // independently.
        FlatMapObserver<T, R> outer = new FlatMapObserver<>(observer, mapper);
        source.subscribe(outer);
    }

    public static final class FlatMapObserver<T, R> extends AtomicReference<Releasable> implements ValueObserver<T>, Releasable {
        public final ValueObserver<? super R> downstream;
        public final Mapper<? super T, ? extends ValueSource<? extends R>> mapper;

        public FlatMapObserver(
                final ValueObserver<? super R> downstream,
                final Mapper<? super T, ? extends ValueSource<? extends R>> mapper
        ) {
            this.downstream = downstream;
            this.mapper = mapper;
        }

        /**
         * Disposal is marked by the ReleaseHelper.DISPOSED sentinel stored in this reference.
         */
        public final boolean isDisposed() {
            return get() == ReleaseHelper.DISPOSED;
        }

        @Override
        public final void dispose() {
            ReleaseHelper.dispose(this);
        }

        @Override
        public final void onError(final Throwable t) {
            // Errors from the first source go straight downstream, and the mapper is not called.
            downstream.onError(t);
        }

        @Override
        public final void onSubscribe(final Releasable d) {
            // setOnce accepts only the first releasable. Downstream then receives this observer,
            // not the upstream one, so its dispose also covers the inner source later.
            if (ReleaseHelper.setOnce(this, d)) {
                downstream.onSubscribe(this);
            }
        }

        @Override
        public final void onSuccess(final T value) {
            ValueSource<? extends R> source;
            ValueObserver<? super R> observer = downstream;
            try {
                // The mapper runs on the thread that delivered the value. An exception, or a null
                // result, ends the chain with onError.
                Object apply = this.mapper.apply(value);
                FieldMath.requireNonNull(apply, "The single returned by the mapper is null");
                source = (ValueSource) apply;
            } catch (Throwable th) {
                DateConverter.throwIfFatal(th);
                observer.onError(th);
                return;
            }
            // If downstream disposed while the mapper ran, the inner source is not subscribed and
            // no further signal is sent.
            if (!isDisposed()) {
                // The inner observer shares this reference as its parent but forwards outcomes
                // directly to the original downstream.
                source.subscribe(new InnerObserver(this, observer));
            }
        }

        public static final class InnerObserver<R> implements ValueObserver<R> {
            public final AtomicReference<Releasable> parent;
            public final ValueObserver<? super R> downstream;

            public InnerObserver(
                    final AtomicReference<Releasable> parent,
                    final ValueObserver<? super R> downstream
            ) {
                this.parent = parent;
                this.downstream = downstream;
            }

            @Override
            public final void onError(final Throwable t) {
                downstream.onError(t);
            }

            @Override
            public final void onSubscribe(Releasable d) {
                // Replaces the finished upstream releasable with the inner one, so a later dispose
                // on the FlatMapObserver releases the inner source.
                ReleaseHelper.replace(parent, d);
            }

            @Override
            public final void onSuccess(final R r) {
                downstream.onSuccess(r);
            }
        }
    }
}
