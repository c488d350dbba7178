package mappers;

/** Maps one value to another; may throw. */
public interface Mapper<T, R> extends io.reactivex.functions.Function<T, R> {
}
