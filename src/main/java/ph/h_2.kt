package ph

/** Kotlin's null checks (kotlin.jvm.internal.Intrinsics) under their short names. */
object h_2 {
    @JvmStatic fun f(value: Any?, name: String) = kotlin.jvm.internal.Intrinsics.checkNotNullParameter(value, name)
    @JvmStatic fun e(value: Any?, expression: String) = kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(value, expression)
    @JvmStatic fun k(name: String) = kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException(name)
    @JvmStatic fun a(first: Any?, second: Any?): Boolean = first == second
}

object Intrinsics {
    @JvmStatic fun f(value: Any?, name: String) = h_2.f(value, name)
    @JvmStatic fun e(value: Any?, expression: String) = h_2.e(value, expression)
    @JvmStatic fun k(name: String) = h_2.k(name)
}

/** Mutable int, float and int holders shared with lambdas (kotlin.jvm.internal.Ref). */
class q_2 {
    @JvmField var x: Int = 0
}

class p_2 {
    @JvmField var x: Float = 0f
}

class o_2 {
    @JvmField var x: Int = 0
}
