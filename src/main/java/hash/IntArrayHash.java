package hash;

import org.bouncycastle.util.Arrays;

public final class IntArrayHash {
    /** Hash of the first [len] values of [data]. */
    public static int hash(int len, int[] data) { return Arrays.hashCode(data, 0, len); }
}
