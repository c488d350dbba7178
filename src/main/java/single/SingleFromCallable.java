/*
 * Wraps a Callable as a single-value source that calls it once per subscription, on the
 * subscribing thread, and reports its non-null result or its exception.
 */
package single;

import java.util.concurrent.Callable;

import util.DateConverter;
import hooks.ErrorHooks;
import reactive.SingleValue;
import reactive.ValueObserver;
import resources.RunnableReleasable;
import runnables.Runnables;
import app.util.FieldMath;

public final class SingleFromCallable<T> extends SingleValue<T> {

    public final Callable<? extends T> callable;

    public SingleFromCallable(Callable<? extends T> callable) {
        this.callable = callable;
    }

    @Override
    public final void subscribeActual(ValueObserver<? super T> observer) {
        final RunnableReleasable disposable = new RunnableReleasable(Runnables.EMPTY_RUNNABLE);
        // The observer gets the releasable before the call, so it can cancel first. If it does,
        // the callable is not invoked.
        observer.onSubscribe(disposable);
        if (disposable.isDisposed()) {
            return;
        }
        Object callResult;
        try {
            callResult = callable.call();
            FieldMath.requireNonNull(callResult, "The callable returned a null value");
        } catch (Throwable th) {
            DateConverter.throwIfFatal(th);
            // An error that arrives after disposal cannot go to the observer, so it is handed to
            // ErrorHooks.onError instead.
            if (disposable.isDisposed()) {
                ErrorHooks.onError(th);
            } else {
                observer.onError(th);
            }
            return;
        }
        // A result that arrives after disposal is dropped.
        if (!disposable.isDisposed()) {
            observer.onSuccess((T) callResult);
        }
    }
}
