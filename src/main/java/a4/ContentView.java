/*
 * Appends an int's decimal digits to a prefix, so ("id", 7) gives "id7".
 */
package a4;

public final class ContentView {
    public static String concat(String prefix, int number) {
        return prefix + number;
    }
}
