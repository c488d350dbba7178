package stream;

/** Stream helpers of the download writer. */
public final class StreamHelper {
    /** Marks a factory of the output streams downloads are written through. */
    public interface OutputCreator {
    }
}
