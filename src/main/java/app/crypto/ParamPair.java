/*
 * Holds one BigInteger value; before it is stored, the constructor checks that both arrays have
 * exactly two non-null entries and throws IllegalArgumentException if not.
 */
package app.crypto;

import a0.Strings;

import java.math.BigInteger;

public final class ParamPair {
    public final BigInteger value;

    public ParamPair(BigInteger value, BigInteger[] first, BigInteger[] second) {
        requireTwoValues(first, "");
        requireTwoValues(second, "");
        this.value = value;
        BigInteger first0 = first[0];
        BigInteger first1 = first[1];
        BigInteger second0 = second[0];
        BigInteger second1 = second[1];
    }

    /**
     * Rejects other lengths or a null slot, e.g. {a, null} or {a, b, c}.
     */
    public static void requireTwoValues(BigInteger[] values, String name) {
        if (values.length != 2 || values[0] == null || values[1] == null) {
            throw new IllegalArgumentException(Strings.concat("'", name, "' must consist of exactly 2 (non-null) values"));
        }
    }
}
