/*
 * Transforms the value of a single-value source with a mapper, forwarding errors and the upstream
 * releasable unchanged.
 */
package single;

import util.DateConverter;
import mappers.Mapper;
import reactive.SingleValue;
import reactive.ValueObserver;
import reactive.ValueSource;
import resources.Releasable;
import app.util.FieldMath;

public final class SingleMap<T, R> extends SingleValue<R> {
    public final ValueSource<? extends T> source;
    public final Mapper<? super T, ? extends R> mapper;

    /**
     * The constructor accepts only a SingleFlatMap as the source, although the field holds any
     * ValueSource.
     */
    public SingleMap(SingleFlatMap source, Mapper mapper) {
        this.source = source;
        this.mapper = mapper;
    }

    @Override
    public final void subscribeActual(final ValueObserver<? super R> observer) {
        MapObserver<T, R> mapper2 = new MapObserver<>(observer, mapper);
        source.subscribe(mapper2);
    }

    public static final class MapObserver<T, R> implements ValueObserver<T> {
        public final ValueObserver<? super R> downstream;
        public final Mapper<? super T, ? extends R> mapper;

        public MapObserver(
                final ValueObserver<? super R> downstream,
                final Mapper<? super T, ? extends R> mapper
        ) {
            this.downstream = downstream;
            this.mapper = mapper;
        }

        @Override
        public final void onError(final Throwable t) {
            downstream.onError(t);
        }

        @Override
        public final void onSubscribe(final Releasable d) {
            // Nothing is wrapped here, so disposing downstream releases the upstream releasable
            // directly.
            downstream.onSubscribe(d);
        }

        @Override
        public final void onSuccess(final T value) {
            Object r;
            try {
                // A mapper exception, or a null result rejected by requireNonNull, is sent through
                // this observer's own onError.
                Object apply = mapper.apply(value);
                FieldMath.requireNonNull(apply, "The mapper function returned a null value.");
                r = apply;
            } catch (Throwable th) {
                DateConverter.throwIfFatal(th);
                onError(th);
                return;
            }
            // Success is delivered outside the try block, so an exception thrown by
            // downstream.onSuccess is not turned into an onError call.
            downstream.onSuccess((R) r);
        }
    }
}
