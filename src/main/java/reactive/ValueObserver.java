package reactive;

import resources.Releasable;

/** Receives the single value (or the error) of a ValueSource. */
public interface ValueObserver<T> {
    void onSubscribe(Releasable d);

    void onSuccess(T value);

    void onError(Throwable e);
}
