package collections

/** List helpers for Java callers. */
object ListUtils {
    /** The first element; the list must not be empty. */
    @JvmStatic fun <T> first(list: List<T>): T = list.first()
}
