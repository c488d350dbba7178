/*
 * A null-or-blank test callable from Java: it is true for null, empty or whitespace-only text.
 */
package text

object StringReplacer {
    @JvmStatic fun isBlank(value: String?): Boolean = value.isNullOrBlank()
}
