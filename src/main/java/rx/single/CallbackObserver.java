/*
 * Observer that forwards items and errors to two Consumer callbacks, with a no-op subscribe
 * callback and a no-op completion action. It keeps the upstream Disposable in its own
 * AtomicReference, and once that holds DisposableHelper.DISPOSED no further item, error or
 * completion reaches the callbacks. An onNext callback that throws, once
 * DateConverter.throwIfFatal lets it pass, disposes the upstream and is reported through onError.
 * Errors that cannot reach the callbacks go to RxJavaPlugins.onError.
 */
package rx.single;

import io.reactivex.exceptions.CompositeException;

import java.util.concurrent.atomic.AtomicReference;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.internal.disposables.DisposableHelper;
import io.reactivex.internal.functions.Functions;
import io.reactivex.plugins.RxJavaPlugins;
import util.DateConverter;

public final class CallbackObserver<T> extends AtomicReference<Disposable> implements Observer<T>, Disposable{

    public CallbackObserver(Consumer<? super T> onNext,
            Consumer<? super Throwable> onError) {
        this.onNextConsumer = onNext;
        this.onErrorConsumer = onError;
        this.onCompleteAction = Functions.EMPTY_ACTION;
        this.onSubscribeConsumer = Functions.emptyConsumer();
    }

    public final Consumer<? super T> onNextConsumer;

    public final Consumer<? super Throwable> onErrorConsumer;

    public final Action onCompleteAction;

    public final Consumer<? super Disposable> onSubscribeConsumer;

    @Override
    public final void onSubscribe(Disposable d) {
        // setOnce stores only the first Disposable, so the subscribe callback runs at most once.
        if (DisposableHelper.setOnce(this, d)) {
            try {
                onSubscribeConsumer.accept(this);
            } catch (Throwable ex) {
                DateConverter.throwIfFatal(ex);
                d.dispose();
                onError(ex);
            }
        }
    }
    @Override
    public final void onNext(T t) {
        if (!isDisposed()) {
            try {
                onNextConsumer.accept(t);
            } catch (Throwable e) {
                DateConverter.throwIfFatal(e);
                get().dispose();
                onError(e);
            }
        }
    }
    @Override
    public final void onError(Throwable t) {
        if (!isDisposed()) {
            // The observer is marked disposed before the consumer runs, so a second terminal event
            // or a late item is ignored or sent to the global handler.
            lazySet(DisposableHelper.DISPOSED);
            try {
                onErrorConsumer.accept(t);
            } catch (Throwable ex) {
                DateConverter.throwIfFatal(ex);
                // When the error consumer itself throws, the original error and the new one are
                // reported together as one CompositeException.
                RxJavaPlugins.onError(new CompositeException(t, ex));
            }
        } else {
            // An error after termination or disposal cannot reach the consumer, so it goes to the
            // global handler.
            RxJavaPlugins.onError(t);
        }
    }
    @Override
    public final void onComplete() {
        if (!isDisposed()) {
            // The same marking as in onError makes completion run at most once and stops later
            // events from reaching the callbacks.
            lazySet(DisposableHelper.DISPOSED);
            try {
                onCompleteAction.run();
            } catch (Throwable ex) {
                DateConverter.throwIfFatal(ex);
                RxJavaPlugins.onError(ex);
            }
        }
    }
    @Override
    public final void dispose() {
        DisposableHelper.dispose(this);
    }

    public final boolean isDisposed() {
        return get() == DisposableHelper.DISPOSED;
    }
}
