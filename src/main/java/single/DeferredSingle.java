/*
 * A single-value source whose kind picks its behaviour at subscription. Kind 0 treats value as a
 * Callable, calls it, and signals what it returns as an error. Any other kind signals value itself
 * as a success. In both cases the observer receives EmptyReleasable.INSTANCE in onSubscribe before
 * its one terminal signal.
 */
package single;

import java.util.concurrent.Callable;

import util.DateConverter;
import disposal.EmptyReleasable;
import reactive.SingleValue;
import reactive.ValueObserver;
import app.util.FieldMath;

public final class DeferredSingle extends SingleValue {
    public final int kind;
    public final Object value;

    public DeferredSingle(final int kind, final Object value) {
        this.kind = kind;
        this.value = value;
    }

    @Override
    public final void subscribeActual(final ValueObserver observer) {
        Throwable exc;
        EmptyReleasable empty = EmptyReleasable.INSTANCE;

        switch (kind) {
            case 0 -> {
                // If the Callable throws, returns null (rejected by requireNonNull), or returns a
                // non-Throwable (ClassCastException on the cast), that exception becomes the error
                // instead, after passing through DateConverter.throwIfFatal.
                try {
                    final Object callResult = ((Callable) value).call();
                    FieldMath.requireNonNull(
                            callResult,
                            "Callable returned null throwable. Null values are generally not allowed in 2.x operators and sources."
                    );
                    exc = (Throwable) callResult;
                } catch (Throwable ex) {
                    DateConverter.throwIfFatal(ex);
                    exc = ex;
                }
                observer.onSubscribe(empty);
                observer.onError(exc);
            }
            default -> {
                observer.onSubscribe(empty);
                observer.onSuccess(value);
            }
        }
    }
}
