/*
 * Gives Java callers static entry points to BouncyCastle's raw unsigned arithmetic on int arrays.
 * Arguments pass through unchanged, except where Nat expects the array before the position or
 * carry.
 */
package math

import org.bouncycastle.math.raw.Nat
import org.bouncycastle.math.raw.Nat256

/** 8-limb (256-bit) unsigned arithmetic, handed on to BouncyCastle's Nat/Nat256. */
object LimbMath {
    @JvmStatic fun multiply(x: IntArray, y: IntArray, zz: IntArray) = Nat256.mul(x, y, zz)
    @JvmStatic fun square(x: IntArray, zz: IntArray) = Nat256.square(x, zz)
    @JvmStatic fun subtract(x: IntArray, y: IntArray, z: IntArray): Int = Nat256.sub(x, y, z)
    @JvmStatic fun greaterOrEqual(x: IntArray, y: IntArray): Boolean = Nat256.gte(x, y)
    @JvmStatic fun addWordTo(len: Int, word: Int, z: IntArray): Int = Nat.addWordTo(len, word, z)
    @JvmStatic fun incrementAt(len: Int, pos: Int, z: IntArray): Int = Nat.incAt(len, z, pos)
    @JvmStatic fun decrementAt(len: Int, pos: Int, z: IntArray): Int = Nat.decAt(len, z, pos)
    /**
     * Takes the carry-in bit before the arrays, whereas Nat.shiftUpBit takes it after x.
     */
    @JvmStatic fun shiftUpBit(len: Int, c: Int, x: IntArray, z: IntArray): Int = Nat.shiftUpBit(len, x, c, z)
}
