/*
 * Observer wrapper that runs a callback with the upstream Disposable on subscription and an action
 * on disposal, and passes events on to the downstream observer. The upstream field also holds the
 * state: once it is set to DisposableHelper.DISPOSED, completion is dropped, errors go to
 * RxJavaPlugins.onError and dispose does nothing more. Items are passed on without any state
 * check.
 */
package rx.single;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.internal.disposables.DisposableHelper;
import io.reactivex.internal.disposables.EmptyDisposable;
import io.reactivex.plugins.RxJavaPlugins;
import util.DateConverter;

public final class DoOnSubscribeObserver<T> implements Observer<T>, Disposable {
    public final Observer<? super T> downstream;

    public final Consumer<? super Disposable> onSubscribeConsumer;

    public final Action onDisposeAction;

    public Disposable upstream;

    public DoOnSubscribeObserver(Observer<? super T> actual, Consumer<? super Disposable> onSubscribe, Action onDispose) {
        this.downstream = actual;
        this.onSubscribeConsumer = onSubscribe;
        this.onDisposeAction = onDispose;
    }

    @Override
    public final void onSubscribe(Disposable s) {
        Observer<? super T> a = downstream;

        try {
            // If the callback throws, the upstream is disposed, and the downstream still receives
            // an empty Disposable before the error, because observers expect onSubscribe before
            // any other event.
            onSubscribeConsumer.accept(s);
        } catch (Throwable ex) {
            DateConverter.throwIfFatal(ex);
            s.dispose();
            this.upstream = DisposableHelper.DISPOSED;
            a.onSubscribe(EmptyDisposable.INSTANCE);
            a.onError(ex);
            return;
        }

        // validate refuses a second subscription while upstream is already set. The downstream
        // gets this wrapper rather than the raw upstream, so its dispose runs onDisposeAction.
        if (DisposableHelper.validate(this.upstream, s)) {
            this.upstream = s;
            a.onSubscribe(this);
        }
    }
    @Override
    public final void onNext(T t) {
        downstream.onNext(t);
    }
    @Override
    public final void onError(Throwable t) {
        Disposable upstream = this.upstream;
        if (upstream != DisposableHelper.DISPOSED) {
            this.upstream = DisposableHelper.DISPOSED;
            downstream.onError(t);
        } else {
            RxJavaPlugins.onError(t);
        }
    }
    @Override
    public final void onComplete() {
        Disposable upstream = this.upstream;
        if (upstream != DisposableHelper.DISPOSED) {
            this.upstream = DisposableHelper.DISPOSED;
            downstream.onComplete();
        }
    }
    @Override
    public final void dispose() {
        Disposable upstream = this.upstream;
        if (upstream != DisposableHelper.DISPOSED) {
            this.upstream = DisposableHelper.DISPOSED;
            // The dispose action runs before the upstream is disposed; an error from it is
            // reported globally and does not stop the upstream disposal.
            try {
                onDisposeAction.run();
            } catch (Throwable e) {
                DateConverter.throwIfFatal(e);
                RxJavaPlugins.onError(e);
            }
            upstream.dispose();
        }
    }

    @Override
    public final boolean isDisposed() {
        return upstream.isDisposed();
    }
}
