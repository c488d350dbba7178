/*
 * Single-method source of a byte value.
 */
package app.flow;

public interface ByteProvider {
    byte getValue();
}
