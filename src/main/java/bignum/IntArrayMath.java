/*
 * Fixed-size 256-bit unsigned numbers held as 8 ints, least significant word first, with every
 * operation forwarded to BouncyCastle's raw Nat256, Nat and Mod routines; results are written into
 * caller-supplied arrays.
 */
package bignum;

import java.math.BigInteger;

import org.bouncycastle.math.raw.Mod;
import org.bouncycastle.math.raw.Nat;
import org.bouncycastle.math.raw.Nat256;

/** 8-limb (256-bit) unsigned arithmetic, handed on to BouncyCastle's Nat/Nat256/Mod. */
public final class IntArrayMath {
    public static int[] fromBigInteger(BigInteger x) { return Nat256.fromBigInteger(x); }
    public static BigInteger toBigInteger(int[] x) { return Nat256.toBigInteger(x); }
    public static boolean gte(int[] x, int[] y) { return Nat256.gte(x, y); }
    public static boolean equal(int[] x, int[] y) { return Nat256.eq(x, y); }
    public static boolean isZero(int[] x) { return Nat256.isZero(x); }
    public static boolean isOne(int[] x) { return Nat256.isOne(x); }
    public static void setZero(int[] z) { Nat256.zero(z); }
    /**
     * Returns the carry out of the top word, 0 or 1.
     */
    public static int add(int[] x, int[] y, int[] z) { return Nat256.add(x, y, z); }
    /**
     * Unlike the others, len sets how many words are incremented.
     */
    public static int addOne(int len, int[] x, int[] z) { return Nat.inc(len, x, z); }
    /**
     * Returns the borrow out, non-zero when y exceeds x.
     */
    public static int sub(int[] x, int[] y, int[] z) { return Nat256.sub(x, y, z); }
    /** z -= x */
    public static int subInPlace(int[] x, int[] z) { return Nat256.subFrom(x, z); }
    /** z = x^-1 mod the odd modulus m */
    public static void modInverse(int[] m, int[] x, int[] z) { Mod.checkedModOddInverse(m, x, z); }
}
