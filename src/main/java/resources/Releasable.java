package resources;

/** Something that can be released (disposed) once it is no longer needed. */
public interface Releasable {
    void dispose();
}
