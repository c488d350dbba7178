package app.sequence

/**
 * A sequence that skips the first [count] elements of the underlying [sequence].
 */
public class TakeSequence<T>(
        private val sequence: Sequence<T>,
        private val count: Int
) : LimitableSequence<T> {

    init {
        // A negative count fails at construction with IllegalArgumentException.
        require(count >= 0) { "count must be non-negative, but was $count." }
    }

    override fun take(n: Int): TakeSequence<T> {
        // Counts add up: take(2) then take(3) gives one sequence skipping 5.
        val newCount = count + n
        // A negative sum means the Int overflowed, so wrap this sequence instead.
        return if (newCount < 0)
            TakeSequence(this, n)
        else
            TakeSequence(sequence, newCount)
    }

    override fun iterator(): Iterator<T> = object : Iterator<T> {
        var left = count
        val iterator = sequence.iterator()

        // Skipping is lazy and shared with hasNext, and left only falls, so elements drop once.
        override fun next(): T {
            while (left > 0 && iterator.hasNext()) {
                iterator.next()
                left--
            }
            // Past the end this throws whatever the source iterator throws.
            return iterator.next()
        }

        override fun hasNext(): Boolean {
            while (left > 0 && iterator.hasNext()) {
                iterator.next()
                left--
            }
            return iterator.hasNext()
        }
    }
}
