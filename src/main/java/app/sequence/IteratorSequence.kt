/*
 * Exposes one iterator as a Sequence, and each iterator() call returns that same instance.
 */
package app.sequence

public class IteratorSequence(private val iterator: Iterator<Any>): Sequence<Any> {
    override fun iterator(): Iterator<Any> = iterator
}
