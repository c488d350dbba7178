/*
 * Exposes the Curve25519 field prime from Bouncy Castle as a shared constant.
 */
package app.crypto.curve25519;

import java.math.BigInteger;

public final class Curve25519Constants {
    /** The field prime 2^255 - 19. */
    public static final BigInteger PRIME = org.bouncycastle.math.ec.custom.djb.Curve25519FieldElement.Q;
}
