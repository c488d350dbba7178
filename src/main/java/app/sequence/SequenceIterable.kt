/*
 * Adapts a Sequence to Iterable by delegating each iterator() call to it.
 */
package app.sequence

public class SequenceIterable(private val sequence: Sequence<Any>): Iterable<Any> {
    override fun iterator(): Iterator<Any> = sequence.iterator()
}
