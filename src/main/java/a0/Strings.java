/*
 * Joins three strings in order; a null argument becomes the text "null".
 */
package a0;

/** String joining helper. */
public final class Strings {
    public static String concat(String first, String second, String third) {
        return first + second + third;
    }
}
