package app.sequence

/**
 * TakeSequence implements this, so chained take calls merge their counts.
 */
public interface LimitableSequence<T>: Sequence<T> {
    /**
     * Returns a sequence that skips [n] more elements.
     */
    public fun take(n: Int): TakeSequence<T>
}
