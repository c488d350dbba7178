/*
 * Builds random strings of a requested length, each character picked with SecureRandom from
 * ALPHABET, which is assembled from the lowercase, uppercase and digit ranges that charRange
 * produces.
 */
package random;

import androidx.activity.e_2;

import java.security.SecureRandom;

public final class RandomStrings {

    public static final String ALPHABET =
            e_2.e(e_2.e(charRange('a', 'z'), charRange('A', 'Z')), charRange('0', '9'));

    public static final SecureRandom RANDOM = new SecureRandom();

    /**
     * A length of 0 or less skips the loop and yields an empty string.
     */
    public static String randomString(final int length) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) {
            // The nextInt bound is the alphabet length, so every index from 0 to length-1 is
            // equally likely.
            sb.append(ALPHABET.charAt(RANDOM.nextInt(ALPHABET.length())));
        }
        return sb.toString();
    }

    /**
     * Both ends are inclusive, so charRange('0', '9') gives 10 characters. If begin is after end,
     * the result is empty.
     */
    public static String charRange(final char begin, final char end) {
        StringBuilder sb = new StringBuilder();
        for (char c = begin; c <= end; c++) {
            sb.append(c);
        }
        return sb.toString();
    }
}
