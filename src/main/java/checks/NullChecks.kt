/*
 * Java-callable forwards to Kotlin's runtime null checks, which throw, naming the given parameter
 * or expression, when the value is null.
 */
package checks

/** Kotlin's parameter and expression null checks. */
object NullChecks {
    @JvmStatic fun checkParameter(value: Any?, name: String) = kotlin.jvm.internal.Intrinsics.checkNotNullParameter(value, name)
    @JvmStatic fun checkValue(value: Any?, expression: String) = kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(value, expression)
}
