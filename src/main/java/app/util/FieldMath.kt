/*
 * Groups static helpers: arithmetic modulo p = 2^255 − 19 on values held as 8 little-endian 32-bit
 * limbs in IntArrays, collection-to-array conversion, argument checks, and shared constant tables
 * and marker objects. Multiplication and squaring go through LimbMath into a 16-limb temporary,
 * then reduce folds everything above bit 255 back in by multiplying by 19, since 2^255 ≡ 19 mod p,
 * and ends with at most one subtraction of p through addPrimeReduce. Callers own the limb arrays;
 * these functions overwrite out or x in place.
 */
package app.util

import androidx.appcompat.app.s_2
import jobstate.EmptyState
import jobstate.IncompleteStateBox
import jp.co.benesse.stlike.R
import lesson.Lesson
import lesson.LessonListener
import math.LimbMath
import time.Clock
import java.util.Arrays

object FieldMath : Clock, LessonListener {

    @JvmField
    val INTERPOLATOR_NAMES =
        arrayOf("standard", "accelerate", "decelerate", "linear")

    @JvmField
    val EMPTY_ARRAY = arrayOfNulls<Any>(0)

    @JvmField val FONT_ATTRS_COMPAT      = intArrayOf(16843173, 16843551, 16844359, R.attr.alpha, R.attr.lStar)
    @JvmField val FONT_PROVIDER_ATTRS    = intArrayOf(R.attr.fontProviderAuthority, R.attr.fontProviderCerts, R.attr.fontProviderFetchStrategy, R.attr.fontProviderFetchTimeout, R.attr.fontProviderPackage, R.attr.fontProviderQuery, R.attr.fontProviderSystemFontFamily)
    @JvmField val FONT_ATTRS             = intArrayOf(16844082, 16844083, 16844095, 16844143, 16844144, R.attr.font, R.attr.fontStyle, R.attr.fontVariationSettings, R.attr.fontWeight, R.attr.ttcIndex)

    @JvmField val COMPLETING_ALREADY         = s_2(12, "COMPLETING_ALREADY")
    @JvmField val COMPLETING_WAITING_CHILDREN = s_2(12, "COMPLETING_WAITING_CHILDREN")
    @JvmField val COMPLETING_RETRY           = s_2(12, "COMPLETING_RETRY")
    @JvmField val TOO_LATE_TO_CANCEL         = s_2(12, "TOO_LATE_TO_CANCEL")
    @JvmField val SEALED                     = s_2(12, "SEALED")

    @JvmField val RESULT_FALSE = EmptyState(false)
    @JvmField val RESULT_TRUE  = EmptyState(true)

    /** 素数 p = 2^255 - 19 (little-endian 8 limb) */
    @JvmField
    val PRIME_LIMBS = intArrayOf(-19, -1, -1, -1, -1, -1, -1, Int.MAX_VALUE)
    /** 16 limb (512-bit) の定数 */
    @JvmField
    val PRIME_WIDE_LIMBS = intArrayOf(
        361, 0, 0, 0, 0, 0, 0, 0,
        -19, -1, -1, -1, -1, -1, -1, 1073741823
    )

    /**
     * x と y の積を p で縮約して out へ
     */
    @JvmStatic
    fun multiply(x: IntArray, y: IntArray, out: IntArray) {
        // Because x and y are read completely into the temporary before reduce writes, out may be
        // the same array as x or y.
        val wide = IntArray(16)
        LimbMath.multiply(x, y, wide)
        reduce(wide, out)
    }

    /**
     * 512-bit の wide を p で縮約して out (256-bit) へ
     */
    @JvmStatic
    fun reduce(wide: IntArray, out: IntArray) {
        // The first loop sets out to wide shifted right by 255 bits: each limb takes the top bit
        // of the limb below plus the next limb shifted left by one.
        val hi7 = wide[7]
        var prev = hi7
        for (i in 0..7) {
            val nx = wide[i + 8]
            out[i] = (prev ushr 31) or (nx shl 1)
            prev = nx
        }
        // out = out * 19 + wide[0..7] (下位ワードから桁上げ)
        var acc = 0L
        for (i in 0..7) {
            acc = (out[i].toLong() and 0xFFFFFFFFL) * 19L + (wide[i].toLong() and 0xFFFFFFFFL) + (acc ushr 32)
            out[i] = acc.toInt()
        }
        val top = out[7]
        // Folds what is still above bit 255: the new top bit and twice the carry out of bit 256,
        // each worth 19, minus wide[7]'s top bit, which was counted in both halves. Example: wide
        // = 2^255 gives out = 1, then 19 with out[7] = 0x80000000, carry (1 − 1 + 0)·19 = 0, and
        // after masking the result is 19.
        val carry = ((top ushr 31) - (hi7 ushr 31) + ((acc ushr 32).toInt() shl 1)) * 19
        out[7] = LimbMath.addWordTo(7, carry, out) + (top and 0x7FFFFFFF)
        if (LimbMath.greaterOrEqual(out, PRIME_LIMBS)) addPrimeReduce(out)
    }

    /** 桁あふれ分 factor と x[7] の最上位ビットを 19 倍して折り返し、x を p で縮約する */
    @JvmStatic
    fun mulSmall(x: IntArray, factor: Int) {
        val hi = x[7]
        val high = hi and 0x7FFFFFFF
        // Example: factor 1 with the top bit set gives (2|1)·19 = 57, as 3·2^255 ≡ 57 mod p.
        val prod = ((factor shl 1) or (hi ushr 31)) * 0x13
        x[7] = high + LimbMath.addWordTo(7, prod, x)
        if (LimbMath.greaterOrEqual(x, PRIME_LIMBS)) addPrimeReduce(x)
    }

    /** value が null の場合に例外を投げる */
    @JvmStatic
    fun requireNonNull(value: Any?, message: String) {
        if (value == null) throw NullPointerException(message)
    }

    /** x の 2 乗を p で縮約して out へ */
    @JvmStatic
    fun square(x: IntArray, out: IntArray) {
        val wide = IntArray(16)
        LimbMath.square(x, wide)
        reduce(wide, out)
    }

    /** x を times 回 2 乗して p で縮約し out へ */
    @JvmStatic
    fun squareRepeated(times: Int, x: IntArray, out: IntArray) {
        // The first squaring runs before the counter is checked, so times of 0 or 1 both square
        // exactly once.
        val wide = IntArray(16)
        LimbMath.square(x, wide)
        reduce(wide, out)
        var t = times
        t--
        while (t > 0) {
            LimbMath.square(out, wide)
            reduce(wide, out)
            t--
        }
    }

    /**
     * Subtracts p from x, which must lie in [p, 2p): it adds 19 and removes 2^255 by subtracting
     * 0x80000000 from the top limb. Example: x = 2^255 − 16, which is p + 3, becomes 2^255 + 3,
     * then 3.
     */
    @JvmStatic
    fun addPrimeReduce(x: IntArray) {
        var v = x[0].toLong() and 0xFFFFFFFFL
        v += 19L
        x[0] = v.toInt()
        v = v shr 32
        if (v != 0L) v = LimbMath.incrementAt(7, 1, x).toLong()
        x[7] = (x[7].toLong() and 0xFFFFFFFFL).minus(0x80000000L).plus(v).toInt()
    }

    @JvmStatic
    fun subtract(x: IntArray, y: IntArray, out: IntArray) {
        // On a borrow the wrapped limbs hold x − y + 2^256; subtracting 19 and adding 0x80000000
        // to the top limb (modulo 2^32, which is −2^255) leaves x − y + p.
        val borrow = LimbMath.subtract(x, y, out)
        if (borrow != 0) {
            var v = out[0].toLong() and 0xFFFFFFFFL
            v -= 19L
            out[0] = v.toInt()
            v = v shr 32
            if (v != 0L) v = LimbMath.decrementAt(7, 1, out).toLong()
            out[7] = (out[7].toLong() and 0xFFFFFFFFL).plus(0x80000000L).plus(v).toInt()
        }
    }

    /**
     * Clock time is wall-clock milliseconds, so it can jump if the system clock is changed.
     */
    fun now(): Long = System.currentTimeMillis()

    /** collection を配列に変換する。空の場合は EMPTY_ARRAY を返す */
    @JvmStatic
    fun toObjectArray(collection: Collection<*>): Array<Any?> {
        // The reported size only presizes the array; the loop follows the iterator, so a
        // collection yielding more or fewer elements still converts.
        val size = collection.size
        if (size == 0) return EMPTY_ARRAY
        val iterator = collection.iterator()
        if (!iterator.hasNext()) return EMPTY_ARRAY
        var result = arrayOfNulls<Any>(size)
        var idx = 0
        do {
            val item = iterator.next()
            if (idx >= result.size) {
                // Grows by about 1.5×, e.g. idx 4 gives (13 ushr 1) = 6; an overflowing size falls
                // back to Int.MAX_VALUE − 2, and beyond that OutOfMemoryError is thrown.
                val newCap = (idx * 3 + 1) ushr 1
                val cap = if (newCap > idx) newCap
                else if (idx >= Int.MAX_VALUE - 2) throw OutOfMemoryError()
                else Int.MAX_VALUE - 2
                result = Arrays.copyOf(result, cap)
            }
            result[idx++] = item
        } while (iterator.hasNext())
        // Trims when the iterator yielded fewer elements than size.
        return if (idx == result.size) result else Arrays.copyOf(result, idx)
    }

    @JvmStatic
    fun toTypedArray(
        collection: Collection<*>,
        input: Array<Any?>,
    ): Array<Any?> {
        // Matches the Collection.toArray(T[]) contract: an empty collection returns input with its
        // first slot, if any, set to null.
        val size = collection.size
        if (size == 0) {
            if (input.isNotEmpty()) input[0] = null
            return input
        }
        val iterator = collection.iterator()
        if (!iterator.hasNext()) {
            if (input.isNotEmpty()) input[0] = null
            return input
        }
        var outIdx = 0
        // A large enough input is filled in place; otherwise a new array of input's component type
        // is made, so the runtime element type is kept.
        var result = if (size <= input.size) {
            input
        } else {
            java.lang.reflect.Array.newInstance(input.javaClass.componentType, size) as Array<Any?>
        }
        while (true) {
            result[outIdx++] = iterator.next()
            if (outIdx >= result.size) {
                if (!iterator.hasNext()) return result
                val newCap = (outIdx * 3 + 1) ushr 1
                val cap = if (newCap > outIdx) newCap
                else if (outIdx >= Int.MAX_VALUE - 2) throw OutOfMemoryError()
                else Int.MAX_VALUE - 2
                result = Arrays.copyOf(result, cap)
            } else if (!iterator.hasNext()) {
                // When input was used, the slot right after the last element is set to null, e.g.
                // 3 items in a length-5 input set input[3] = null.
                if (result === input) {
                    input[outIdx] = null
                    return input
                }
                return Arrays.copyOf(result, outIdx)
            }
        }
    }

    @JvmStatic
    fun doubleField(x: IntArray, out: IntArray) {
        // Shifts x left one bit into out; with x below p, 2x stays below 2p, so one conditional
        // subtraction of p is enough.
        LimbMath.shiftUpBit(8, 0, x, out)
        if (LimbMath.greaterOrEqual(out, PRIME_LIMBS)) {
            addPrimeReduce(out)
        }
    }

    /**
     * IncompleteStateBox の場合は中身の state を取り出す (null なら value のまま)
     */
    @JvmStatic
    fun unwrap(value: Any?): Any? = when (value) {
        is IncompleteStateBox -> value.state ?: value
        else -> value
    }

    @JvmStatic
    fun requirePositive(value: Int, message: String) {
        // A failure message reads, for example, "count > 0 required but it was 0" for message
        // "count" and value 0.
        require(value > 0) { "$message > 0 required but it was $value" }
    }

    override fun onEvent(lesson: Lesson) {
    }
}
