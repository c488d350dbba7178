package reactive;

/** A source of a single value. */
public interface ValueSource<T> {
    void subscribe(ValueObserver<? super T> observer);
}
