package app.sequence

/**
 * A sequence which returns the results of applying the given [transform] function to the values
 * in the underlying [source].
 */
public class MappingSequence<T, R>(
        private val source: Sequence<T>,
        private val transform: (T) -> R
) : Sequence<R> {
    /**
     * The transform runs lazily, once per next call. hasNext never invokes it.
     */
    override fun iterator(): Iterator<R> = object : Iterator<R> {
        val iterator = source.iterator()
        override fun next(): R {
            return transform(iterator.next())
        }

        override fun hasNext(): Boolean {
            return iterator.hasNext()
        }
    }
}
