package reactive;

import java.util.Objects;

/** Base of the single-value operators: subscribe hands the observer to subscribeActual. */
public abstract class SingleValue<T> implements ValueSource<T> {
    @Override
    public final void subscribe(ValueObserver<? super T> observer) {
        subscribeActual(Objects.requireNonNull(observer, "observer is null"));
    }

    protected abstract void subscribeActual(ValueObserver<? super T> observer);
}
