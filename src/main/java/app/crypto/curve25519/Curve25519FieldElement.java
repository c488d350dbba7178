/*
 * Represents an element of the prime field behind Curve25519 as eight 32-bit int limbs and
 * implements the generic FieldElement arithmetic on them. Each operation allocates a fresh
 * eight-limb result array, runs the matching IntArrayMath or FieldMath routine on the operands'
 * limbs, and wraps the result in a new instance. Operands arriving as FieldElement are cast to
 * this class, so mixing element types throws ClassCastException. The BigInteger constructor checks
 * its input's range, while the int[] constructor takes limbs as given.
 */
package app.crypto.curve25519;

import bignum.IntArrayMath;
import ec.FieldElement;
import hash.IntArrayHash;
import java.math.BigInteger;
import app.util.FieldMath;

public final class Curve25519FieldElement extends FieldElement {
    public static final BigInteger prime;
    /**
     * Shared static array that sqrt only reads, multiplying it into its first candidate; any write
     * to it would change every later sqrt result.
     */
    public static final int[] sqrtMinusOne;
    /**
     * Final only as a reference: the array contents can still be changed by anyone holding it, and
     * instances made by the int[] constructor share the caller's array.
     */
    public final int[] limbs;

    static {
        prime = Curve25519Constants.PRIME;
        sqrtMinusOne = new int[] {
                1242472624, -991028441, -1389370248, 792926214, 1039914919, 726466713, 1338105611, 730014848
        };
    }

    public Curve25519FieldElement() {
        super();
        this.limbs = new int[8];
    }

    public Curve25519FieldElement(BigInteger bigInt) {
        super();
        // Rejects null, negative values and anything at or above the prime, so an element built
        // here starts in the range 0 to p−1.
        if (bigInt == null || (bigInt.signum()) < 0 || bigInt.compareTo(Curve25519FieldElement.prime) >= 0) {
            throw new IllegalArgumentException("x value invalid for Curve25519FieldElement");
        }
        int[] fe;
        fe = IntArrayMath.fromBigInteger(bigInt);
        // Repeated subtraction keeps the stored limbs below FieldMath.PRIME_LIMBS whatever the
        // limb conversion returns.
        while (IntArrayMath.gte(fe, FieldMath.PRIME_LIMBS)) {
            IntArrayMath.subInPlace(FieldMath.PRIME_LIMBS, fe);
        }
        this.limbs = fe;
    }

    public Curve25519FieldElement(int[] limbs) {
        super();
        // Stores the given array itself, with no copy and no range check, so the caller must pass
        // eight already reduced limbs and must not reuse the array afterwards.
        this.limbs = limbs;
    }

    @Override
    public final FieldElement add(FieldElement b) {
        int[] z;
        int[] c;
        int[] limbs;
        z = new int[8];
        limbs = this.limbs;
        c = ((Curve25519FieldElement) b).limbs;
        IntArrayMath.add(limbs, c, z);
        // A sum of two reduced elements can reach or exceed PRIME_LIMBS; only then is
        // addPrimeReduce applied, and sums below it are stored unchanged.
        if (IntArrayMath.gte(z, FieldMath.PRIME_LIMBS)) {
            FieldMath.addPrimeReduce(z);
        }
        return new Curve25519FieldElement(z);
    }

    @Override
    public final FieldElement addOne() {
        int[] z;
        z = new int[8];
        // Same conditional reduction as add, for the plus-one case.
        IntArrayMath.addOne(8, this.limbs, z);
        if (IntArrayMath.gte(z, FieldMath.PRIME_LIMBS)) {
            FieldMath.addPrimeReduce(z);
        }
        return new Curve25519FieldElement(z);
    }

    @Override
    public final FieldElement divide(FieldElement b) {
        int[] z;
        int[] limbs;
        int[] a;
        z = new int[8];
        limbs = this.limbs;
        a = ((Curve25519FieldElement) b).limbs;
        // Puts b's inverse into z first, then multiplies it by this element in place, giving
        // this·b⁻¹.
        IntArrayMath.modInverse(FieldMath.PRIME_LIMBS, a, z);
        FieldMath.multiply(z, limbs, z);
        return new Curve25519FieldElement(z);
    }

    @Override
    public final boolean equals(Object obj) {
        Curve25519FieldElement that;
        if ((((Curve25519FieldElement) this) == obj)) {
            return true;
        }
        if (!(obj instanceof Curve25519FieldElement)) {
            return false;
        }
        that = (Curve25519FieldElement) obj;
        // Compares the eight limbs word by word, so two elements match only when their stored
        // arrays hold identical words; hashCode uses the same limbs, which keeps the two
        // consistent.
        return IntArrayMath.equal(this.limbs, that.limbs);
    }

    @Override
    public final int getFieldSize() {
        // Reports the prime's bit length, not a limb count.
        return Curve25519FieldElement.prime.bitLength();
    }

    @Override
    public final FieldElement invert() {
        int[] z;
        z = new int[8];
        IntArrayMath.modInverse(FieldMath.PRIME_LIMBS, this.limbs, z);
        return new Curve25519FieldElement(z);
    }

    @Override
    public final boolean testBitZero() {
        // Reads only the lowest bit of limbs[0].
        return (this.limbs[0] & 1) == 1;
    }

    @Override
    public final FieldElement multiply(FieldElement b) {
        int[] z;
        int[] a;
        z = new int[8];
        a = this.limbs;
        FieldMath.multiply(a, ((Curve25519FieldElement) b).limbs, z);
        return new Curve25519FieldElement(z);
    }

    @Override
    public final FieldElement negate() {
        int[] z;
        int[] limbs;
        z = new int[8];
        limbs = this.limbs;
        // Zero is handled on its own because PRIME_LIMBS minus zero would give PRIME_LIMBS itself,
        // which is outside the reduced range; every nonzero value is subtracted from PRIME_LIMBS.
        if (IntArrayMath.isZero(limbs)) {
            IntArrayMath.setZero(z);
        } else {
            IntArrayMath.sub(FieldMath.PRIME_LIMBS, limbs, z);
        }
        return new Curve25519FieldElement(z);
    }

    @Override
    public final FieldElement sqrt() {
        int[] z;
        int[] a;
        a = this.limbs;
        // Zero and one are their own square roots, so this instance is returned with no
        // computation.
        if (IntArrayMath.isZero(a) || IntArrayMath.isOne(a)) {
            return this;
        }
        z = new int[8];
        // Raises the input to a fixed power through a chain of squarings and multiplications,
        // reusing z, t1 and t2 as accumulators; the repeat counts 3, 4, 4, 15, 30, 60, 11 and 120
        // fix that power, so changing or reordering any of them changes the result.
        FieldMath.square(a, z);
        FieldMath.multiply(z, a, z);
        FieldMath.square(z, z);
        FieldMath.multiply(z, a, z);
        int[] t1;
        int[] t2;
        t1 = new int[8];
        FieldMath.square(z, t1);
        FieldMath.multiply(t1, a, t1);
        t2 = new int[8];
        FieldMath.squareRepeated(3, t1, t2);
        FieldMath.multiply(t2, z, t2);
        FieldMath.squareRepeated(4, t2, z);
        FieldMath.multiply(z, t1, z);
        FieldMath.squareRepeated(4, z, t2);
        FieldMath.multiply(t2, t1, t2);
        FieldMath.squareRepeated(15, t2, t1);
        FieldMath.multiply(t1, t2, t1);
        FieldMath.squareRepeated(30, t1, t2);
        FieldMath.multiply(t2, t1, t2);
        FieldMath.squareRepeated(60, t2, t1);
        FieldMath.multiply(t1, t2, t1);
        FieldMath.squareRepeated(11, t1, t2);
        FieldMath.multiply(t2, z, t2);
        FieldMath.squareRepeated(120, t2, z);
        FieldMath.multiply(z, t1, z);
        FieldMath.square(z, z);
        FieldMath.square(z, t1);
        // First check: if the candidate squared equals the input, the candidate is returned.
        if (IntArrayMath.equal(a, t1)) {
            return new Curve25519FieldElement(z);
        }
        // Otherwise the candidate is multiplied by sqrtMinusOne and tested again; if that square
        // also misses, null is returned, so callers must check for null.
        FieldMath.multiply(z, Curve25519FieldElement.sqrtMinusOne, z);
        FieldMath.square(z, t1);
        if (IntArrayMath.equal(a, t1)) {
            return new Curve25519FieldElement(z);
        }
        return null;
    }

    @Override
    public final FieldElement square() {
        int[] z;
        z = new int[8];
        FieldMath.square(this.limbs, z);
        return new Curve25519FieldElement(z);
    }

    @Override
    public final FieldElement subtract(FieldElement b) {
        int[] z;
        int[] c;
        int[] limbs;
        z = new int[8];
        c = ((Curve25519FieldElement) b).limbs;
        limbs = this.limbs;
        // Subtraction, including any wrap below zero, is left entirely to FieldMath.subtract,
        // whereas add does its range check here.
        FieldMath.subtract(limbs, c, z);
        return new Curve25519FieldElement(z);
    }

    @Override
    public final BigInteger toBigInteger() {
        return IntArrayMath.toBigInteger(this.limbs);
    }

    @Override
    public final int hashCode() {
        // Mixes the prime's hash, which is the same for every instance, with a hash over all eight
        // limbs.
        return (Curve25519FieldElement.prime.hashCode()) ^ (IntArrayHash.hash(8, this.limbs));
    }

    @Override
    public final boolean isZero() {
        return IntArrayMath.isZero(this.limbs);
    }

    @Override
    public final boolean isOne() {
        return IntArrayMath.isOne(this.limbs);
    }
}
