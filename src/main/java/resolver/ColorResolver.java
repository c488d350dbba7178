package resolver;

/** Lock ColorResources takes before it resolves a colour. */
public final class ColorResolver {
    public static final Object lock = new Object();

    private ColorResolver() {
    }
}
