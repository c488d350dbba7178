/*
 * Abstract finite-field arithmetic: each operation takes and yields FieldElement, so code written
 * against this type runs with any field implementation, and the BigInteger conversion gives the
 * plain value.
 */
package ec;

import java.math.BigInteger;

/** An element of a finite field; arithmetic returns new elements. */
public abstract class FieldElement {
    public abstract BigInteger toBigInteger();
    public abstract int getFieldSize();
    public abstract FieldElement add(FieldElement b);
    public abstract FieldElement addOne();
    public abstract FieldElement subtract(FieldElement b);
    public abstract FieldElement multiply(FieldElement b);
    public abstract FieldElement divide(FieldElement b);
    public abstract FieldElement negate();
    public abstract FieldElement square();
    public abstract FieldElement invert();
    public abstract FieldElement sqrt();
    public abstract boolean testBitZero();
    public abstract boolean isZero();
    public abstract boolean isOne();
}
